/*
 * Holds one boolean of adapter state for the post detail comment list footer.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;

public class PostDetailAdapterInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	/**控制帖子最新评论数据在"LOADING"与"点击加载更多"状态切换*/
	public boolean footViewFlag;
}

/*
 * Holds the header of a star's community page as a StarPostHead inside a Data wrapper with an int
 * count and a message.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;

/**
 * 某明星头部信息entity
 *
 */
public class StarPostHeadEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public class Data{
		public int count;
		public String message;
		public StarPostHead data;
	}
	
	public static class StarPostHead{
		public String forum_desc; //社区描述
		public String forum_head_bg;//顶部背景图地址
		public String forum_img;  //头像
		public String forum_name; //社区名称
		public String post_count; //发帖量
		public String fans_count; //粉丝数量
		public int follower;      //是否关注此社区 0：未关注 1：关注该社区
		/**
		 * Sits beside the int follower flag, which already records the follow state as 0 or 1;
		 * nothing here ties the two values together.
		 */
		public boolean focus;
	}
	
	public String statusCode;
	public Data response;

}

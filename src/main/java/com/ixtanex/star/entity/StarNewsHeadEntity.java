/*
 * Holds the header of a star's news page: a StarHead with the community id, follow status, news
 * and fan counts and a background image, inside a Data wrapper.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;

/**
 * 某明星头部信息entity
 *
 */
public class StarNewsHeadEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public class Data{
		public int count;
		public String message;
		public StarHead data;
	}
	
	public static class StarHead{
		public int forum_id;//社区ID
		public int forum_status;//关注状态(-1: 游客或者未登录，0: 未关注，1：已关注)
		public String news_count;//咨询数量
		public int fans_count;//粉丝数量
		public String head_bg;//头部背景
	}
	
	public String statusCode;
	public Data response;

}

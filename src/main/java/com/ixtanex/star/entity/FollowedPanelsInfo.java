/*
 * Wraps a status code and a response that holds a message, a count and a list of
 * FollowedPanelsEntity records.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;
import java.util.List;

public class FollowedPanelsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public Data response;
	public class Data{
		public List<FollowedPanelsEntity> data;
		public String message;
		public String count;
	}
	
	/**
	 * Every field is a string, including the post counts and the update time, so they must be
	 * parsed before any arithmetic or time comparison.
	 */
	public static class FollowedPanelsEntity{
		public String forum_desc;
		public String forum_id;
		public String forum_img;
		public String post_count;
		public String un_post_count;
		public String forum_name;
		public String update_time;
		public String forum_type;
		public String star_id;
		public String badge;
	}
}

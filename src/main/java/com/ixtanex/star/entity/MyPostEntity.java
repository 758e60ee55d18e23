/*
 * Wraps a status code and a response with a message, a count and a list of MyPostInfo records.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;
import java.util.List;

public class MyPostEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public Data response;
	public class Data{
		public List<MyPostInfo> data;
		public String message;
		public String count;
	}
	public static class MyPostInfo{
		public String author_img;
		public String up_count;
		public String post_id;
		public String forum_name;
		public String post_author;
		public String reply_count;
		public String post_content;
		public String post_title;
		public String pubish_time;
		/**
		 * This is the only array field, so a post can carry several image strings, while every
		 * other field is a single string.
		 */
		public String[] post_img;
		public String post_style;
		public String post_type;
	}
}

/*
 * Holds one page of further comments for a news item: a status code plus a Response whose data is
 * a flat list of NewsDetailMoreData rows.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 更多评论列表
 *
 */
public class NewsDetailMoreEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public class Response{
		/**
		 * This count is a String, while the news detail Response uses an int count.
		 */
		public String count;
		public String  message;
		public List<NewsDetailMoreData> data;
	}
	public class NewsDetailMoreData {
		public String id;
		public String  userId;
		public String comment;
		public String news_id;
		public String nick_name;
		public String portrait;
		public String location;
		public int up_count;
		public String post_time;
	}

	public String statusCode;
	public Response response;
}

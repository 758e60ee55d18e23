/*
 * Wraps a status code and a response whose list holds Data entries. Each entry describes an item
 * by title, cover, links, play, collect, praise and share counts, type and status, all as strings.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;
import java.util.List;

public class GoodLookSingleTypeBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public Response response;
	public class Response{
		public String message;
		public String count;
		public List<Data> data;
	}
	/**
	 * Data is declared on the outer class rather than inside Response, and it is non-static, so
	 * each instance needs an enclosing GoodLookSingleTypeBean.
	 */
	public class Data implements Serializable{
		public String time;
		public String collectNum;
		public String weburl;
		public String desc;
		public String cover;
		public String title;
		public String type;
		public String tag;
		public String playNum;
		public String icon;
		public String status;
		public String id;
		public String praiseNum;
		public String shareNum;
		public String URL;
		public String type_id;
		public String version;
	}
	
}

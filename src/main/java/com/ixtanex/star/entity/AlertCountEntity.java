/*
 * Nests a status code over a response that holds a message, an int count and an AlertCountInfo
 * pairing an author id with an alert count as text. Data is non-static, so each instance needs an
 * enclosing object.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;

public class AlertCountEntity implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public Data response;
	public class Data implements Serializable{
		public String message;
		public AlertCountInfo data;
		public int count;
	}
	
	public static class AlertCountInfo implements Serializable{
		public String author_id;
		public String alert_count;
	}
}

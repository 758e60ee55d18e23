/*
 * Wraps a status code and a response that carries a message, a timing value and a count, all as
 * strings.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;

public class GoodDetailCollectionEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public Data response;
	public class Data{
		public String message;
		public String timing;
		public String count;
	}
}

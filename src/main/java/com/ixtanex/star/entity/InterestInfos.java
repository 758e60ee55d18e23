/*
 * Wraps a status code and a response with a message, a count and a list of the nested Data type.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;
import java.util.List;

public class InterestInfos implements Serializable{
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public Response response;
	public class Response{
		   public String message;
		   public String count;
		   public List<Data> data;
		   public class Data{
			 }
		}
}

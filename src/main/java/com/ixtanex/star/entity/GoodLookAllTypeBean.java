/*
 * Wraps a status code and a response with a message, a count and a list of Data entries. Each
 * entry holds image, tag, description, version, type name, count, id and status as strings.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;
import java.util.List;

public class GoodLookAllTypeBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public Response response;
	public class Response{
		public String message;
		public String count;
		public List<Data> data;
		public class Data{
			public String image;
			public String tag;
			public String desc;
			public String version;
			public String type_name;
			public String count;
			public String id;
			public String status;
		}
	}
}

/*
 * Wraps a status code and a response whose data is a list of HotRecommedEntity, plus a message and
 * a count kept as text.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;
import java.util.List;

public class ClassTopicsInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public Data response;
	public class Data{
		public List<HotRecommedEntity> data;
		public String message;
		public String count;
	}
}

/*
 * Holds a news feed response: a status code and a Data object whose data list contains
 * CardHeadEntity items, plus an int count and a message.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 新闻信息流实体
 *
 */
public class NewsStreamEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public class Data{
		public int count;
		public String message;
		public List<CardHeadEntity> data;
	}
	public Data response;
	public String statusCode;
}

/*
 * Holds a ranking list response whose entries reuse SearchTopicEntity.SearchStar, so ranking rows
 * share the star fields and follow flag of search results.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 榜单列表的entity
 *
 */
public class SecondClassPageEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public class Data{
		public String count;
		public String message;
		public List<SearchTopicEntity.SearchStar> data;
	}
	public String statusCode;
	public Data response;

}

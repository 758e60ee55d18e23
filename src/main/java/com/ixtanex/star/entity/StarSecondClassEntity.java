/*
 * Holds the star groups under one category: each StarSecond has a second-level id and title, an
 * int total and a list of SearchTopicEntity.SearchStar entries, so group members share the search
 * result shape.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 同一个分类下，某明星按某分类下明星分组
 *
 */
public class StarSecondClassEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public class Data{
		public String count;
		public String message;
		public List<StarSecond> data;
	}
	
	public static class StarSecond{
		public String id;//二级分类id
		public String title;//二级分类名称
		public int total;
		public List<SearchTopicEntity.SearchStar> stars;
	}
	
	public String statusCode;
	public Data response;

}

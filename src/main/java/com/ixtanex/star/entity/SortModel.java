/*
 * Holds a sortable star list: a status code and a Response whose data is a list of SortData
 * entries with profile fields such as sex, height and birthday. Response and SortData are static
 * nested classes, so either can be created without an outer instance.
 */
package com.ixtanex.star.entity;

import java.util.List;

public class SortModel {
	private static final long serialVersionUID = 1L;
	
	public static class Response{
		public String count;
		public String message;
		public List<SortData> data;
		public static class SortData{
			public String id;
			public String name;
			//全拼
			//zym
			public String[] other;
			public String[] classify_one;
	    	public String blood;
	    	public String height;
	    	public String sex;
	    	public String constellation;
	    	public String state;
			public String birthday;
			public String weight;
			public String country;
			public String[] info_badge;
			//list的头像图标
	    	public String img;
	    	//list的排名
	    	public String rank;
 		}
	}

    public String statusCode;
    public Response response;
}

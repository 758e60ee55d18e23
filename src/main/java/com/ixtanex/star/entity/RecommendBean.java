/*
 * Holds a recommendation list response: a status code plus a Response whose data is a list of Data
 * entries.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;
import java.util.List;

public class RecommendBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public class Response{
		public String count;
		public String message;
		public List<Data> data;
		
		/**
		 * Data is an inner class of the inner Response, so building one with new takes a Response
		 * instance. Almost every value is a string, rank and the heat value included; isTake is
		 * the only int.
		 */
		public class Data{
			public String id;
			public String name;
			public String rank;//排名
			public String RS;//热度值
			public String relation;
			public String count;//更新个数(保留)
			public String news_title;
			public String img;
			public String list_images_style;
			public String style;//展示样式（1.大头图；2.小头图；大于等于3,4:广告）
			public String badge;
			public int isTake;
			public String info_badge;
			public String H;//H=1 只有H= 1 显示对应热度值
			public String list_images;
		}
	}

	public Response response;
	public String statusCode;
}

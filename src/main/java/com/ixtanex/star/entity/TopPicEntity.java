/*
 * Holds a list of top picture entries inside a Data wrapper that has a count but no message.
 * Unlike the other wrappers here, Data and TopPicEachInfo implement Serializable themselves, and
 * the list is typed as ArrayList. Every TopPicEachInfo field is a String, including the times, the
 * size and the platform and link type codes, so callers compare or parse strings.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TopPicEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public class Data implements Serializable {		
		public String count;
		public ArrayList<TopPicEachInfo> data;
	}
	
	public static class TopPicEachInfo implements Serializable {
		public String id;    //库表id
		public String channel;    //落地参数
		public String description;  //活动介绍
		public String pic_link;      //图片（落地）地址
		public String pic_url;      //图片（静态）地址
		public String  pic_size; //图片大小
		public String link_type; //落地类型1.app内部，2,外部url，3.启动项
		public String title;  //活动名称
		public String duration;   //持续时间
		public String ad_type;   //广告类型
		public String comment;  //备注信息
		public String end_time; //结束时间
		public String status;  //状态
		public String start_time;  //开始时间
		public String tag;       //是否正常工作
		public String platform;    //平台1 Android；2ios
	}
	

	public String statusCode;
	public Data response;
}

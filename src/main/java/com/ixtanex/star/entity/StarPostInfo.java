/*
 * Holds a star community feed split into three lists, top, hot and latest, each made of PostEntity
 * items, inside a Data wrapper with a String count. StarPostGroup is non-static, so building it
 * with new needs an outer StarPostInfo instance, while PostEntity is static and does not.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 明星社区信息流实体
 *
 */
public class StarPostInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public class Data{
		public String count;
		public String message;
		public StarPostGroup data;
	}
	
	public class StarPostGroup{
		public List<PostEntity> top;
		public List<PostEntity> hot;
		public List<PostEntity> latest;
	}
	
	public static class PostEntity{
		
		public String post_id;        //帖子ID
		public String post_title;     //帖子标题
		public String post_content;   //帖子内容
		public String pubish_time;    //发布时间
		public String[] post_img;        //帖子图片url
		public String post_author;    //帖子发表人id
		public String up_count;       //点赞数量
		public String reply_count;    //评论数量
		public String author_img;    //楼主头像
		public String post_author_name;   //楼主名称
		
		public String post_style;     //帖子类型 1没有图片 2单图 3多图 4视频
	}
	
	public String statusCode;
	public Data response;

}

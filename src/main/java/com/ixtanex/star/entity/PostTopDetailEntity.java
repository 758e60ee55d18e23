/*
 * Holds the top part of a post page: the post as PostTopDetail, with its author nested as
 * PostAuthor, inside a Data wrapper that also carries the follow state in count. Because post_img
 * is an array, a post can carry several image addresses, or none.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;

public class PostTopDetailEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	public class Data{
		public String count;//1表示未关注，2表示已关注
		public String message;
		public PostTopDetail data;
	}
	
    public static class PostTopDetail{
    	public String[] post_img;
    	public PostAuthor post_author;
    	public String pubish_time;//发表时间（精确到秒字符串）
    	public String post_title;
    	public String post_content;//发表内容
    	public String share_url;//分享地址
    	public boolean is_up;
    }
    
    public static class PostAuthor{
     	public String portrait;
     	public String nick_name;
     	public String level;    //发表人等级
     	public String gender;   //性别
     	public String user_id;  //发表人id
    }
    
    public String statusCode;
	public Data response;
}

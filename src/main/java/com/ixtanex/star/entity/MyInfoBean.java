/*
 * Holds a status code and one user profile record under the field named list. The nested class is
 * itself named List, and java.util is not imported, so List here means that single record rather
 * than a collection.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;

public class MyInfoBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public List list;
	public class List{
	    public String education;
		public String portrait;
		public String intertest;
		public String device_id;
		public String city;
		public String country;
		public String qq_openid;
		public String mobile;
		public String age;
		public String wechat_nickname;
		public String wechat_openid;
		public String createtime;
		public String password;
		public String gender;
		public String weibo_nickname;
		public String user_id;
		public String qq_nickname;
		public String nick_name;
		public String qq;
		public String province;
		public String weibo_openid;
		public String location;
	}
}

/*
 * Wraps a status code and a response with a count and a list of Data entries. Each entry holds
 * icon, title, intro, landing parameter, groups, parent id, version, link type, tags, english and
 * id as strings.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;
import java.util.List;

public class MySettingBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public Response response;
	public class Response{
		public String count;
		public List<Data> data;
		public class Data{
			public String icon;
			public String title;
			public String intro;
			public String landing_param;
			public String groups;
			public String parent_id;
			public String version;
			public String link_type;
			public String tags;
			public String english;
			public String id;
		}
		
	}
}

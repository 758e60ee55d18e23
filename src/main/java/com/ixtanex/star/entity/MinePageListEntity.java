/*
 * Wraps a status code and a response with a count, a message and a list of MineInfoEntity records.
 * Each record holds icon, title, intro, link and landing data, version, id, groups and english as
 * strings.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;
import java.util.List;

public class MinePageListEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public Data response;
	public class Data{
		public String count;
		public String message;
		public List<MineInfoEntity> data;
	}
	
	public static class MineInfoEntity{
		public String icon;
		public String link_type;
		public String intro;
		public String title;
		public String version;
		public String landing_param;
		public String id;
		public String groups;
		public String english;
	}
}

/*
 * Wraps a status code and a response that carries an initial string, an int count, a message and a
 * list of CommonEntityInfo records. Only the outer class implements Serializable, and the nested
 * classes do not.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;
import java.util.List;

public class CollectionEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public Data response;
	public class Data{
		public String initial;
		public int count;
		public String message;
		public List<CommonEntityInfo> data;
	}
	public static class CommonEntityInfo{
		public String id;
		public String landing_param;
		public String link_type;
		public String list_images;
		public String group;
		public String star_id;
		public String news_title;
		/**
		 * This field is text here, while CardBodyEntity and NewInfoEntity hold list_images_style
		 * as an int.
		 */
		public String list_images_style;
		public String pub_time;
		public int count;
		public String news_source;
		public String look_relation;
		
	}
}

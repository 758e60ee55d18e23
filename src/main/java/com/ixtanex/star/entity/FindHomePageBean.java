/*
 * Wraps a status code and a response that holds a count as text and a list of Result entries.
 * Result is nested two levels deep in non-static classes, and each entry holds string fields such
 * as title, link type, landing parameter and status.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;
import java.util.List;

public class FindHomePageBean implements Serializable{

	private static final long serialVersionUID = 1L;
	public String statusCode;
	public Response response;
	public class Response{
		public List<Result> result;
		public String count;
		public class Result{
			public String icon;
			public String link_type;
			public String title;
			public String intro;
			public String tags;
			public String version;
			public String id;
			public String landing_param;
			public String status;
			public String group;
			public String badge_type;
		}
		
	}

}

/*
 * Holds a status code and, under the field named list, one ConfigeInfo made of six public string
 * settings.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;

public class ConfigeEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public String statusCode;
	public ConfigeInfo list;
	public static class ConfigeInfo{
		public String APPIntroduction;
		public String NewsDetailsURL;
		public String NewsDetailsShareURL;
		public String QiNiuUrl;
		public String StarHome;
		public String SERVER_URL;
	}
}

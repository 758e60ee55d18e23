/*
 * Holds version update info: a status code plus a Version with the version id and number, download
 * addresses for each platform, an image and intro text.
 */
package com.ixtanex.star.entity;

import java.io.Serializable;

public class VersionUpdateBean implements Serializable{

	private static final long serialVersionUID = 1L;
	public String statusCode;
	public Version version_intro;
	
	public class Version implements Serializable{
		public String version_id;
		public String version_num;
		public String ios_url;
		public String img;
		public String android_url;
		public String version_intro;
	}

}

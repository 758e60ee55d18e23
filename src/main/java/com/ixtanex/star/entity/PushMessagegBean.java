/*
 * Holds the string fields of a push message; any field left unset stays null.
 */
package com.ixtanex.star.entity;

public class PushMessagegBean {
	public String url,type,resourceLoc,jumpType,title;
	//专门针对Android发帖成功的情况
	public String post_id;
}

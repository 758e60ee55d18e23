/*
 * Stands in for ShareSDK's SinaWeibo platform class (cn.sharesdk.sina.weibo). A plain stand-in written for
 * this app: only the platform name the app passes to ShareSDK.getPlatform.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}

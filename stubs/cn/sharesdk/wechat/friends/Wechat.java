/*
 * Stands in for ShareSDK's Wechat platform class (cn.sharesdk.wechat.friends). A plain stand-in written for
 * this app: only the platform name the app passes to ShareSDK.getPlatform.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}

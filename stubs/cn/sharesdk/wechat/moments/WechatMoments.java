/*
 * Stands in for ShareSDK's WechatMoments platform class (cn.sharesdk.wechat.moments). A plain stand-in written for
 * this app: only the platform name the app passes to ShareSDK.getPlatform.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}

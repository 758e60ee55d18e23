/*
 * Stands in for ShareSDK's QQ platform class (cn.sharesdk.tencent.qq). A plain stand-in written for
 * this app: only the platform name the app passes to ShareSDK.getPlatform.
 */
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}

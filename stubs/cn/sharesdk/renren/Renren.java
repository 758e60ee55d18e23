/*
 * Stands in for ShareSDK's Renren platform class (cn.sharesdk.renren). A plain stand-in written for
 * this app: only the platform name the app passes to ShareSDK.getPlatform.
 */
package cn.sharesdk.renren;

public class Renren {
	public static final String NAME = "Renren";
}

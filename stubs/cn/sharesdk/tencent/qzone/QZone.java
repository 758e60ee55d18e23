/*
 * Stands in for ShareSDK's QZone platform class (cn.sharesdk.tencent.qzone). A plain stand-in
 * written for this app: the platform name the app passes to ShareSDK.getPlatform, and its
 * ShareParams (the same setters as Platform.ShareParams).
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone {
	public static final String NAME = "QZone";

	public static class ShareParams extends Platform.ShareParams {
	}
}

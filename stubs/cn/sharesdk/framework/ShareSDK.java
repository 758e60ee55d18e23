/*
 * Stands in for the ShareSDK entry class (cn.sharesdk.framework.ShareSDK). A plain stand-in written
 * for this app, with only the members the app calls: it keeps one Platform per name, so that the
 * app may compare platforms by identity.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static Context appContext;
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
		if (context != null) {
			appContext = context.getApplicationContext();
		}
	}

	public static Platform getPlatform(String name) {
		synchronized (platforms) {
			Platform platform = platforms.get(name);
			if (platform == null) {
				platform = new Platform(name);
				platforms.put(name, platform);
			}
			return platform;
		}
	}

	public static Platform getPlatform(Context context, String name) {
		initSDK(context);
		return getPlatform(name);
	}

	static Context getContext() {
		return appContext;
	}
}

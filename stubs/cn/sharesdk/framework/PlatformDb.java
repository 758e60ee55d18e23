/*
 * Stands in for ShareSDK's PlatformDb (cn.sharesdk.framework). A plain stand-in written for this
 * app: the signed-in local identity of one platform, kept in the app's SharedPreferences file
 * "sharesdk_<platform name>" (keys userId, nickname, gender, icon).
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
	private final String platformName;
	// used while no Context has been handed to ShareSDK
	private final Map<String, String> memory = new HashMap<String, String>();

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	private SharedPreferences prefs() {
		Context context = ShareSDK.getContext();
		if (context == null) {
			return null;
		}
		return context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
	}

	public String get(String key) {
		SharedPreferences sp = prefs();
		if (sp == null) {
			return memory.get(key);
		}
		return sp.getString(key, null);
	}

	void put(String key, String value) {
		SharedPreferences sp = prefs();
		if (sp == null) {
			memory.put(key, value);
		} else {
			sp.edit().putString(key, value).commit();
		}
	}

	void clear() {
		memory.clear();
		SharedPreferences sp = prefs();
		if (sp != null) {
			sp.edit().clear().commit();
		}
	}

	public String getUserId() {
		return get("userId");
	}

	public String getUserGender() {
		return get("gender");
	}

	public String getUserIcon() {
		return get("icon");
	}
}

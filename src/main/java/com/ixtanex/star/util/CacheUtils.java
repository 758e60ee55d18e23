/*
 * Reads and writes typed values in the private preference file "star_cache" through the
 * application context, so callers need no Context of their own; HttpClientDao keeps the token here
 * under "token".
 */
package com.ixtanex.star.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtanex.star.base.StarApplication;

/**
 * 缓存工具类: values kept in one preference file of the application context.
 */
public class CacheUtils {

	private static final String FILE_NAME = "star_cache";

	private static SharedPreferences getPreferences() {
		return StarApplication.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		// commit writes to disk before returning; its result is not checked.
		getPreferences().edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}
}

/*
 * Keeps a single caller-formatted string in its own private preference file, reached through the
 * given context on each call.
 */
package com.ixtanex.star.pulltorefresh;

import android.content.Context;

/**
 * 上次刷新时间, as "MM-dd HH:mm"; "" before the first refresh.
 */
public class RefreshTime {

	private static final String FILE_NAME = "refresh_time";

	private static final String KEY = "refresh_time";

	public static String getRefreshTime(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(KEY, "");
	}

	public static void setRefreshTime(Context context, String time) {
		// commit writes to disk before returning, blocking the calling thread.
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(KEY, time).commit();
	}
}

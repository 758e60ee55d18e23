/*
 * Stands in for UMeng's MobclickAgent (com.umeng.analytics). A plain stand-in written for this app:
 * the analytics calls the app makes, all doing nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setSessionContinueMillis(long interval) {
	}
}

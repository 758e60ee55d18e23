/*
 * Stands in for UMeng's UmengUpdateAgent (com.umeng.update). A plain stand-in written for this app:
 * the update check finds no update and shows nothing.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}
}

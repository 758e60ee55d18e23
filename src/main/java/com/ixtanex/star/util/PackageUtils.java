/*
 * Reads versionCode from the package manager entry for the context's own package.
 */
package com.ixtanex.star.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用包信息
 */
public class PackageUtils {

	/**
	 * 当前版本号; 0 when the package cannot be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Callers see 0 when their own package cannot be found.
			return 0;
		}
	}
}

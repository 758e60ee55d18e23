package com.ixtanex.star.shotcut;

import android.content.Context;
import android.content.Intent;

import com.ixtanex.star.util.StringUtils;

/**
 * 桌面快捷方式
 */
public class AppShortCutUtil {

	/**
	 * Asks the launcher for a shortcut to clazz named after the app, with "(num)" after the name
	 * when isShowNum and num is not blank or "0"; no duplicate of the same name.
	 */
	public static void addNumShortCut(Context context, Class<?> clazz, boolean isShowNum,
			String num, boolean isStroke) {
		String name = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		if (isShowNum && !StringUtils.isBlank(num) && !"0".equals(num)) {
			name = name + "(" + num + ")";
		}
		Intent launchIntent = new Intent(context, clazz);
		launchIntent.setAction(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, context.getApplicationInfo().icon));
		context.sendBroadcast(shortcut);
	}
}

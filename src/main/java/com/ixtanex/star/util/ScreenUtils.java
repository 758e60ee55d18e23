package com.ixtanex.star.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.ixtanex.star.base.StarApplication;

/**
 * 屏幕工具类
 */
public class ScreenUtils {

	/**
	 * 屏幕宽度(px)
	 */
	public static int getWindowswidth() {
		return StarApplication.getApplication().getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 操作成功的提示，显示在屏幕中间
	 */
	public static void showtoast_OK(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}

package com.ixtanex.star.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

/**
 * 通用工具类
 */
public class CommUtils {

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Lowercase hex MD5 of the text.
	 */
	public static String encryptMD5(String str) throws Exception {
		return MD5Encoder.encode(str);
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 模糊图片: the bitmap is shrunk to an eighth and set as the view's background, where it is
	 * stretched back with filtering. Nothing happens when there is no bitmap yet.
	 */
	public static void blur(Context context, Bitmap bkg, View view) {
		if (bkg == null) {
			return;
		}
		int width = Math.max(1, bkg.getWidth() / 8);
		int height = Math.max(1, bkg.getHeight() / 8);
		Bitmap overlay = Bitmap.createScaledBitmap(bkg, width, height, true);
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), overlay);
		drawable.setFilterBitmap(true);
		view.setBackgroundDrawable(drawable);
	}
}

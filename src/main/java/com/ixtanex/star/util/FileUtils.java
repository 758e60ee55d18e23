/*
 * Writes files at caller-given paths: the app icon as a PNG, or a string as UTF-8, each creating
 * its directory first.
 */
package com.ixtanex.star.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 把应用图标保存到filePath (PNG)，分享时使用
	 */
	public static void copyLauncherIconToSD(Context context, String dirPath, String filePath) {
		// mkdirs does nothing when the directory exists; its result is not checked, so a failure
		// only shows as an IOException below.
		new File(dirPath).mkdirs();
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				context.getApplicationInfo().icon);
		// decodeResource returns null when the icon is not a bitmap resource, and then no file is
		// written.
		if (bitmap == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(filePath);
			// PNG is lossless, so the quality argument 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把字符串保存到文件 (UTF-8)，文件已存在则覆盖
	 */
	public static void saveFile(String content, String dirPath, String fileName) {
		File dir = new File(dirPath);
		dir.mkdirs();
		try {
			// FileOutputStream truncates an existing file, which gives the overwrite.
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

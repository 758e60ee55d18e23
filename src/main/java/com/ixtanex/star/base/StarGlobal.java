package com.ixtanex.star.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.ixtanex.star.database.BadgeDataInfo;
import com.ixtanex.star.entity.ConfigeEntity;

import java.util.Locale;

/**
 * Process-wide state and small helpers: a toast and string preferences. The two-argument read and
 * write use one file of their own; the three-argument forms name the file.
 */
public class StarGlobal {

	public static boolean isLogin = false;

	/** True while a token request is in flight. */
	public static boolean isGetToken = false;

	public static boolean isZh = true;

	public static String VersionCode;

	/** Directory of the copied launcher icon. */
	public static String LocalAppPath;

	/** The copied launcher icon, used as the picture when sharing. */
	public static String LocalIconPath;

	public static BadgeDataInfo badgeDataInfoStar;

	public static ConfigeEntity.ConfigeInfo configeInfo;

	private static final String FILE_NAME = "star_global";

	/**
	 * 当前系统语言是否为中文
	 */
	public static boolean isZh() {
		return "zh".equals(Locale.getDefault().getLanguage());
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns null when the key is absent.
	 */
	public static String read(Context context, String key) {
		return getPreferences(context, FILE_NAME).getString(key, null);
	}

	public static void write(Context context, String key, String value) {
		write(context, FILE_NAME, key, value);
	}

	/**
	 * Returns "" when the key is absent.
	 */
	public static String read(Context context, String fileName, String key) {
		return getPreferences(context, fileName).getString(key, "");
	}

	public static void write(Context context, String fileName, String key, String value) {
		getPreferences(context, fileName).edit().putString(key, value).commit();
	}

	/**
	 * 新闻是否已读: id is one of the comma separated ids stored under fileName and key.
	 */
	public static boolean isNewsRead(Context context, String id, String fileName, String key) {
		String[] ids = read(context, fileName, key).split(",");
		for (String eachId : ids) {
			if (eachId.equals(id)) {
				return true;
			}
		}
		return false;
	}

	private static SharedPreferences getPreferences(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}
}

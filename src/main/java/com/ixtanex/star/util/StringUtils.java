package com.ixtanex.star.util;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * null, "" or only whitespace
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}

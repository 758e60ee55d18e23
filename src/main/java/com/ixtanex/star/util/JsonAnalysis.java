/*
 * Two static helpers parse a JSON object string and read one top-level field as trimmed text.
 * JsonValid compares that text with an expected value, and getKeyValue returns it. A null input
 * skips parsing, and a JSON error is printed and yields false or "".
 */
package com.ixtanex.star.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**json解析的工具类*/

public class JsonAnalysis {

	/** 判断json字符串中某一个参数的值是否是指定的值, 如果包含返回true,否则返回false */
	public static boolean JsonValid(String jsonStr, String nameCode, String nameTxt) {
		boolean bolTrue = false;
		if (jsonStr != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				// {pagination={total=0}, data=[], statusCode=400}
				String statusCode = jsonObject.get(nameCode).toString().trim();
				// A missing key makes get throw, so the result stays false; the comparison uses
				// the value's string form, so a numeric 200 equals "200".
				if (!TextUtils.isEmpty(nameCode) && !TextUtils.isEmpty(jsonStr)
						&& !TextUtils.isEmpty(nameTxt) && nameTxt.equals(statusCode)) {
					bolTrue = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bolTrue;
	}

	/** 获取json字符串中某一个参数的值, 获取失败返回空字符串 */
	public static String getKeyValue(String jsonStr, String nameCode) {
		// This "" is returned when the input is null, the key is missing or parsing fails.
		String nameTxt = "";
		if (jsonStr != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				// {pagination={total=0}, data=[], statusCode=400}
				nameTxt = jsonObject.get(nameCode).toString().trim();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return nameTxt;
	}

}

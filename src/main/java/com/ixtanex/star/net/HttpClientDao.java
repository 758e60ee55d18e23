/*
 * Blocking HTTP calls for worker threads: StarHttpClientPost encodes the params with encode and
 * sends them through request, and when the answer's statusCode is StarConstant.TOKEN_INVALID it
 * calls getToken, which fetches and stores a new token with a GET. StarGlobal.isGetToken is shared
 * with other callers and marks that a token fetch is running. request turns every failed call into
 * "".
 */
package com.ixtanex.star.net;

import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.entity.TokenEntity;
import com.ixtanex.star.util.CacheUtils;
import com.ixtanex.star.util.GetNetInfoCallBack;
import com.ixtanex.star.util.JsonAnalysis;
import com.ixtanex.star.util.StreamTools;
import com.ixtanex.star.util.StringUtils;
import com.google.gson.Gson;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 同步网络请求，在子线程中调用
 */
public class HttpClientDao {

	/**
	 * Milliseconds, used for both the connect and the read timeout: up to 15 s to connect and 15 s
	 * for each read.
	 */
	private static final int TIME_OUT = 15000;

	/**
	 * Posts the non-null params as a UTF-8 form and returns the body, or "" on failure (then
	 * callBack.Failcallback()). When the answer says the token is invalid, a new token is fetched
	 * the way MyResponseCallBack does; on success callBack.sucCallback() re-issues the call, and
	 * this call returns "". callBack may be null.
	 */
	public static String StarHttpClientPost(String url, Map<String, String> params,
			GetNetInfoCallBack callBack) {
		// encode never returns null, so request always writes a form body here, possibly an empty
		// one.
		String result = request(url, "POST", encode(params));
		if (StringUtils.isBlank(result)) {
			if (callBack != null) {
				callBack.Failcallback();
			}
			return "";
		}
		// token是无效的
		if (JsonAnalysis.JsonValid(result, "statusCode", StarConstant.TOKEN_INVALID)) {
			// While another fetch has the flag set, getToken is skipped and this call reports
			// failure instead of fetching a second token.
			boolean isGetToken = !StarGlobal.isGetToken && getToken();
			if (callBack != null) {
				if (isGetToken) {
					callBack.sucCallback();
				} else {
					callBack.Failcallback();
				}
			}
			// Even after a new token the invalid answer is not returned; the retry through
			// sucCallback produces the real result.
			return "";
		}
		return result;
	}

	/**
	 * 获取token, kept in StarConstant.TOKEN and the cache
	 */
	private static boolean getToken() {
		// Set before the request and cleared right after it on either outcome, since request
		// returns "" instead of throwing.
		StarGlobal.isGetToken = true;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("appKey", "aa");
		params.put("secretKey", "bb");
		// The credentials go in the query string and the body is null, so this is a plain GET.
		String info = request(StarConstant.SERVICE_URL + "/general/getToken?" + encode(params), "GET", null);
		StarGlobal.isGetToken = false;
		// Only an answer JsonValid accepts with statusCode "200" is parsed; otherwise the current
		// token is left untouched.
		if (!JsonAnalysis.JsonValid(info, "statusCode", "200")) {
			return false;
		}
		TokenEntity tokenEntity = new Gson().fromJson(info, TokenEntity.class);
		StarConstant.TOKEN = tokenEntity.token;
		CacheUtils.putString("token", tokenEntity.token);
		return true;
	}

	/**
	 * The body of the answer, or "" when the request fails.
	 */
	private static String request(String url, String method, String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			connection.setConnectTimeout(TIME_OUT);
			connection.setReadTimeout(TIME_OUT);
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// HttpURLConnection throws from getInputStream for error statuses such as 404 or 500,
			// so those answers end in the catch and become "".
			String result = StreamTools.streamToStr(connection.getInputStream());
			return result == null ? "" : result;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String encode(Map<String, String> params) {
		if (params == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Null values are dropped rather than sent as "null"; e.g. {a=1, b=null, c="x y"}
				// gives "a=1&c=x+y".
				if (entry.getValue() == null) {
					continue;
				}
				if (builder.length() > 0) {
					builder.append("&");
				}
				builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return builder.toString();
	}
}

/*
 * Volley string listener that checks each response's statusCode against the token-invalid constant
 * before passing it on. A normal response goes to onMyResponseSuc. An invalid-token response
 * starts one token fetch, guarded by the global StarGlobal.isGetToken flag; if a fetch is already
 * running, the callback reports onMyResponseTokenError instead. A "200" token reply is stored in
 * StarConstant.TOKEN and the cache, then onMyResponseTokenSuc lets the subclass repeat its
 * request. Any other reply, or a network error, goes to onMyResponseTokenError.
 */
package com.ixtanex.star.util;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.star.base.StarApplication;
import com.ixtanex.star.base.StarConstant;
import com.ixtanex.star.base.StarGlobal;
import com.ixtanex.star.entity.TokenEntity;
import com.ixtanex.star.net.StringGetRequest;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/** 
 * 说明：
 * 每次访问网络的回调，判断操作
 * */

public abstract class MyResponseCallBack implements Response.Listener<String> {
	@Override
	public void onResponse(final String info) {

		//token是无效的
		boolean isTokenFail = JsonAnalysis.JsonValid(info, "statusCode", StarConstant.TOKEN_INVALID);
		if (isTokenFail) {
			// The flag is shared by every callback instance, so a second invalid-token response
			// during a fetch fails instead of starting a parallel fetch.
			if (StarGlobal.isGetToken) {
				onMyResponseTokenError("获取NoMiss Token失败!");
			} else {
				getToken();
			}
		} else {
			onMyResponseSuc(info);
		}

	}

	// 获取token
	private void getToken() {
		// The flag is raised before queueing and lowered in both the success and error listeners.
		StarGlobal.isGetToken = true;
		String getTokenurl = StarConstant.SERVICE_URL + "/general/getToken";
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("appKey", "aa"));
		params.add(new BasicNameValuePair("secretKey", "bb"));
		// The parameters are URL-encoded as a UTF-8 query string and appended after "?".
		String param = URLEncodedUtils.format(params, "UTF-8");
		getTokenurl = getTokenurl + "?" + param;
		// 异步获取Json
		Request<String> request = new StringGetRequest(getTokenurl, new Response.Listener<String>() {
			@Override
			public void onResponse(final String info) {
				// The flag is only cleared once ThreadUtils runs this runnable, not when the reply
				// arrives.
				ThreadUtils.post(new Runnable() {
					@Override
					public void run() {
						StarGlobal.isGetToken = false;
						// Only a statusCode of "200" counts as a successful token reply.
						boolean isValid = JsonAnalysis.JsonValid(info, "statusCode", "200");
						if (isValid) {
							Gson gson = new Gson();
							TokenEntity tokenEntity = gson.fromJson(info, TokenEntity.class);
							StarConstant.TOKEN = tokenEntity.token;
							CacheUtils.putString("token", tokenEntity.token);
							onMyResponseTokenSuc(info);
						} else {
							onMyResponseTokenError(info);
						}
					}
				});
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError info) {
				// The error path clears the flag directly, without going through ThreadUtils.
				StarGlobal.isGetToken = false;
				onMyResponseTokenError(info.toString());
			}
		}, null);
		// The request is queued with an empty tag.
		StarApplication.getInstance().addToRequestQueue(request, "");

	}

	/**
	 * 获取数据回调
	 */
	public abstract void onMyResponseSuc(String value);

	/**
	 * 获取token成功后重走接口
	 */
	public abstract void onMyResponseTokenSuc(String value);

	/**
	 * 获取token失败
	 */
	public abstract void onMyResponseTokenError(String value);
}

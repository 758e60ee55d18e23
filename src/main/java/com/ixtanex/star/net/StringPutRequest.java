package com.ixtanex.star.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 提交请求，返回字符串 (UTF-8). Sent as a POST whose form body holds the non-null params; null
 * params send an empty body. Answers are not cached, since the url alone does not tell them apart.
 */
public class StringPutRequest extends Request<String> {

	private final Response.Listener<String> mListener;

	private final Map<String, String> mParams;

	public StringPutRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mParams = params;
		setShouldCache(false);
	}

	@Override
	protected Map<String, String> getParams() {
		if (mParams == null) {
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : mParams.entrySet()) {
			if (entry.getValue() != null) {
				params.put(entry.getKey(), entry.getValue());
			}
		}
		return params;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}

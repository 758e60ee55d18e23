/*
 * Volley request that performs a GET on the url exactly as given and hands the body, decoded as
 * UTF-8, to the listener.
 */
package com.ixtanex.star.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * GET请求，返回字符串 (UTF-8). The parameters are already in the url; callers pass null.
 */
public class StringGetRequest extends Request<String> {

	private final Response.Listener<String> mListener;

	public StringGetRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		// The params argument is not stored, so anything passed there never reaches the request.
		super(Method.GET, url, errorListener);
		mListener = listener;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// UTF-8 is applied whatever charset the response headers name; the platform default
			// charset is only a fallback.
			parsed = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		// parseCacheHeaders lets Volley cache the answer as far as the server's headers allow.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}

/*
 * Stands in for Qiniu's ResponseInfo (com.qiniu.android.http). A plain stand-in written for this
 * app: the HTTP status of an upload (-1 when no answer came) and its error text.
 */
package com.qiniu.android.http;

public class ResponseInfo {
	public final int statusCode;
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	public boolean isOK() {
		return statusCode == 200;
	}

	@Override
	public String toString() {
		return "{statusCode:" + statusCode + ", error:" + error + "}";
	}
}

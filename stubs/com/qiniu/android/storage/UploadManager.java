/*
 * Stands in for Qiniu's UploadManager (com.qiniu.android.storage). A plain stand-in written for
 * this app: put() POSTs the bytes (Content-Type application/octet-stream) on a worker thread to
 * System.getProperty("qiniu.upload.url") + "?key=" + key + "&token=" + token (both URL-encoded),
 * the replacement server on this machine, then calls the handler on the main looper with the key,
 * a ResponseInfo (isOK only for HTTP 200) and the answer as a JSONObject, or null.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadManager {

	public UploadManager() {
	}

	public void put(final byte[] data, final String key, final String token, final UpCompletionHandler handler, UploadOptions options) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = -1;
				String error = null;
				JSONObject response = null;
				HttpURLConnection conn = null;
				try {
					String url = System.getProperty("qiniu.upload.url") + "?key=" + URLEncoder.encode(key, "UTF-8")
							+ "&token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8");
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.setRequestProperty("Content-Type", "application/octet-stream");
					conn.setFixedLengthStreamingMode(data.length);
					OutputStream out = conn.getOutputStream();
					out.write(data);
					out.close();
					code = conn.getResponseCode();
					InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					if (in != null) {
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						int n;
						while ((n = in.read(buf)) != -1) {
							body.write(buf, 0, n);
						}
						in.close();
						String text = body.toString("UTF-8");
						try {
							response = new JSONObject(text);
						} catch (Exception e) {
							response = null;
						}
						if (code != 200) {
							error = text;
						}
					}
				} catch (Exception e) {
					error = e.toString();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final ResponseInfo info = new ResponseInfo(code, error);
				final JSONObject answer = response;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						handler.complete(key, info, answer);
					}
				});
			}
		}).start();
	}
}

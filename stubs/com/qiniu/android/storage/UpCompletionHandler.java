/*
 * Stands in for Qiniu's UpCompletionHandler (com.qiniu.android.storage). A plain stand-in written
 * for this app: the answer to UploadManager.put.
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
	void complete(String key, ResponseInfo info, JSONObject response);
}

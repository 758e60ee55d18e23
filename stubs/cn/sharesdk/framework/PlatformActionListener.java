/*
 * Stands in for ShareSDK's PlatformActionListener (cn.sharesdk.framework). A plain stand-in written
 * for this app: the callbacks through which sharing and sign-in answer.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}

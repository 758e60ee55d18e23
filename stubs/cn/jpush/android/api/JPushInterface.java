/*
 * Stands in for JPush's JPushInterface (cn.jpush.android.api). A plain stand-in written for this
 * app, with only the members the app calls: there is no push service; init and setDebugMode do
 * nothing, setAlias answers TagAliasCallback.gotResult(0, alias, null) on the main looper, and the
 * intent action and extras of a custom message are those the app's receiver reads.
 * deliverCustomMessage(Context, title, message, extras) lets the start and the tests deliver a
 * custom message as the service would: it broadcasts ACTION_MESSAGE_RECEIVED, in the app's package
 * and with its package name as category, carrying EXTRA_TITLE, EXTRA_MESSAGE and EXTRA_EXTRA.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, null);
			}
		});
	}

	public static void deliverCustomMessage(Context context, String title, String message, String extras) {
		Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
		intent.setPackage(context.getPackageName());
		intent.addCategory(context.getPackageName());
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.putExtra(EXTRA_EXTRA, extras);
		context.sendBroadcast(intent);
	}
}

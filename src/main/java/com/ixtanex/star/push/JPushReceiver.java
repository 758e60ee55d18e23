package com.ixtanex.star.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ixtanex.star.activity.MainActivity;
import com.ixtanex.star.util.StringUtils;

/**
 * 极光推送自定义消息接收
 * A custom message is passed on to MainActivity (MESSAGE_RECEIVED_ACTION with "title" and
 * "messageInfo") only while MainActivity is in the foreground. The message text is the
 * PushMessagegBean JSON; when it is blank the extras JSON is passed instead.
 */
public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null || !JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		}
		Log.i(TAG, "custom message: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		if (MainActivity.isForeground) {
			String messageInfo = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			if (StringUtils.isBlank(messageInfo)) {
				messageInfo = bundle.getString(JPushInterface.EXTRA_EXTRA);
			}
			Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
			msgIntent.putExtra("title", bundle.getString(JPushInterface.EXTRA_TITLE));
			msgIntent.putExtra("messageInfo", messageInfo);
			context.sendBroadcast(msgIntent);
		}
	}
}

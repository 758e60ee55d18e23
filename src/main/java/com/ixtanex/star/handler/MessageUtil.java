package com.ixtanex.star.handler;

import android.os.Handler;
import android.os.Message;

/**
 * 发送消息, from any thread; the name is dispatched on the handler's thread.
 */
public class MessageUtil {

	public static void sendMessage(Handler handler, String name) {
		Message message = handler.obtainMessage();
		message.obj = name;
		handler.sendMessage(message);
	}
}

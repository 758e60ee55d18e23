/*
 * Runs on the looper passed to init, which must be called before getInstance stops returning null;
 * handleMessage reads the name MessageUtil put in msg.obj and calls each adapter HandlerFactory
 * holds under it, in registration order.
 */
package com.ixtanex.star.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息分发: takes each message's name from msg.obj and calls every adapter registered under it.
 */
public class MessageHandler extends Handler {

	private static MessageHandler instance;

	private MessageHandler(Looper looper) {
		super(looper);
	}

	public static void init(Looper looper) {
		instance = new MessageHandler(looper);
	}

	public static MessageHandler getInstance() {
		return instance;
	}

	@Override
	public void handleMessage(Message msg) {
		String name = (String) msg.obj;
		// Iterates a copy, so an adapter registered during dispatch is first called on the next
		// message.
		for (HandlerAdapter adapter : HandlerFactory.getInstance().getAdapters(name)) {
			Map<String, Object> parameters = new HashMap<String, Object>();
			adapter.onMessage(parameters, msg.getData());
		}
	}
}

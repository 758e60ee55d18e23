package com.ixtanex.star.handler;

import android.os.Bundle;

import java.util.Map;

/**
 * 消息监听: registered in HandlerFactory under a message name, called on the main thread each
 * time MessageUtil sends that name.
 */
public abstract class HandlerAdapter {

	private String tag;

	public HandlerAdapter(String tag) {
		this.tag = tag;
	}

	public abstract void onMessage(Map<String, Object> parameters, Bundle extraBundle);
}

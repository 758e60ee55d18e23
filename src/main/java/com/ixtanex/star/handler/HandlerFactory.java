package com.ixtanex.star.handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息注册表: every adapter registered under a name is kept, in order, whatever its tag.
 */
public class HandlerFactory {

	private static HandlerFactory instance = new HandlerFactory();

	private Map<String, List<HandlerAdapter>> adapters = new HashMap<String, List<HandlerAdapter>>();

	private HandlerFactory() {
	}

	public static HandlerFactory getInstance() {
		return instance;
	}

	public synchronized void regist(String name, HandlerAdapter adapter) {
		List<HandlerAdapter> list = adapters.get(name);
		if (list == null) {
			list = new ArrayList<HandlerAdapter>();
			adapters.put(name, list);
		}
		list.add(adapter);
	}

	/**
	 * A copy of the adapters registered under name; empty when there are none.
	 */
	public synchronized List<HandlerAdapter> getAdapters(String name) {
		List<HandlerAdapter> list = adapters.get(name);
		return list == null ? new ArrayList<HandlerAdapter>() : new ArrayList<HandlerAdapter>(list);
	}
}

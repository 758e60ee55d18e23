package com.ixtanex.star.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具类: one shared cached pool for background work, and post to run on the main thread.
 */
public class ThreadUtils {

	private static ExecutorService cachedThreadPool;

	public static synchronized ExecutorService newCachedThreadPool() {
		if (cachedThreadPool == null) {
			cachedThreadPool = Executors.newCachedThreadPool();
		}
		return cachedThreadPool;
	}

	/**
	 * 在主线程执行
	 */
	public static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}

package com.ixtanex.star.util;

/**
 * 说明：弹出框的按钮回调
 *
 */
public abstract class AlertCallBack {

	// 带参数的回调
	public abstract void onInfoClick(int selindex);

}

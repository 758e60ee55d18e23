/*
 * Abstract callback with a success hook and a failure hook for network fetches, neither taking
 * data.
 */
package com.ixtanex.star.util;

/** 获取网络数据的回调*/

public abstract class GetNetInfoCallBack {
	
	public abstract void sucCallback();
	public abstract void Failcallback();


}

/*
 * Abstract callback set for list screens: a load-more hook, an upDateInfo overload for filtering,
 * one for refresh data, and an index click.
 */
package com.ixtanex.star.util;

import com.ixtanex.star.entity.NewInfoEntity;
import com.ixtanex.star.entity.NewsDetailCallBack;

/** 说明：列表的加载更多状态回调*/

public abstract class MyCallBack {

	public abstract void loadMoreData();
	// 带参数的回调筛选用的
	public abstract void upDateInfo(NewInfoEntity newInfoEntity,String channelId, int index);
	// 带参数的回调列表刷新用的
	public abstract void upDateInfo(NewsDetailCallBack newInfoEntity);
	// 带参数的回调
	public abstract void onInfoClick(int index);
}

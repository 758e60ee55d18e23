package com.ixtanex.star.entity;

/**
 * The caller supplies this to handle like and load-more actions coming from post-detail rows.
 */
public abstract class PostDetailCallBack {
	/**
	 * 点赞操作
	 * 
	 * @param id
	 * @param position
	 * @param index
	 */
	public abstract void zanOperate(String id, int position, int index);

	/**
	 * 加载更多或者回复更多
	 * 
	 * @param id
	 * @param position
	 *            事发位置
	 * @param state
	 *            0：前三个回复点击后显示，1：为全部评论点击后显示
	 */
	public abstract void loadMoreData(String id, int position, int state);
}

package com.ixtanex.star.entity;

/**
 * The caller supplies this to update the search row at the given position.
 */
public abstract class SearchResultCallBack {
	/**
	 * 更新搜索数据
	 * 
	 * @param id
	 * @param position
	 * @param state
	 */
	public abstract void upDateInfo(String id, int position, int state);
}

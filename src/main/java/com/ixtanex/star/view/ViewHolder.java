/*
 * Caches a row's child views by id in a SparseArray kept as the row view's tag, so later get calls
 * for the same id skip findViewById.
 */
package com.ixtanex.star.view;

import android.util.SparseArray;
import android.view.View;

/**
 * 通用的item控件缓存：子控件按id存放在convertView的tag中
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The row view's tag must be left to this cache, because any other tag object fails this
		// cast.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}

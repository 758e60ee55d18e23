/*
 * A small replacement of the swipe-menu list library, written for this app: the members the app and
 * com.ixtanex.star.view.PullToRefreshSwipeMenuListView use.
 */
package cn.swu.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown when a row is swiped left, in order from left to right.
 */
public class SwipeMenu {

	private List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}

/*
 * A small replacement of the swipe-menu list library, written for this app: the members the app and
 * com.ixtanex.star.view.PullToRefreshSwipeMenuListView use.
 */
package cn.swu.swipemenulistview;

/**
 * Fills the menu of one list row; called once for each row view the list builds.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}

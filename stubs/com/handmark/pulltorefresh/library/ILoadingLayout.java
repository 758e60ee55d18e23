/*
 * A small replacement of the pull-to-refresh library (com.handmark.pulltorefresh.library), written
 * for this app: only the members the app calls.
 */
package com.handmark.pulltorefresh.library;

/**
 * The texts of the pull views; returned by PullToRefreshBase.getLoadingLayoutProxy().
 */
public interface ILoadingLayout {

	/**
	 * The text shown while the view is pulled but not yet far enough to refresh on release.
	 */
	void setPullLabel(CharSequence pullLabel);
}

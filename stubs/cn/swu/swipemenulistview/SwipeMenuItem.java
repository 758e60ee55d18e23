/*
 * A small replacement of the swipe-menu list library, written for this app: the members the app and
 * com.ixtanex.star.view.PullToRefreshSwipeMenuListView use.
 */
package cn.swu.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: a background, a width in pixels and an icon.
 */
public class SwipeMenuItem {

	private Context context;
	private Drawable background;
	private int width;
	private Drawable icon;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setIcon(int resId) {
		this.icon = context.getResources().getDrawable(resId);
	}

	public Drawable getIcon() {
		return icon;
	}
}

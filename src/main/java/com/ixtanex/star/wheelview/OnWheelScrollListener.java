package com.ixtanex.star.wheelview;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted method should be called when the scrolling start.</p>
 * <p>The onScrollingFinished method should be called when the scrolling finished.</p>
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}

package com.ixtanex.star.wheelview;

/**
 * Wheel clicked listener interface.
 * <p>The onItemClicked method should be called if user click an wheel item.
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when current item clicked
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}

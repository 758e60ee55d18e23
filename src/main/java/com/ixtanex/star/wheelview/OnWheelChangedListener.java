package com.ixtanex.star.wheelview;

/**
 * Wheel changed listener interface.
 * <p>The {@link #onChanged(WheelView, int, int)} method should be implemented
 * by those classes that are interested in recieving notifications and updates
 * when current wheel changed
 */
public interface OnWheelChangedListener {

	/**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    public void onChanged(WheelView wheel, int oldValue, int newValue);
}

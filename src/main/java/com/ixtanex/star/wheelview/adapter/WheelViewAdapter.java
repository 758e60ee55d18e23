package com.ixtanex.star.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {
    /**
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Get a View that displays the data at the specified position in the data set
     *
     * @param index
     * @param cachedView
     * @param parent
     * @return
     */
    public View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * Get a View for an empty item
     *
     * @param cachedView
     * @param parent
     * @return
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * DataSetObserver listen the data state
     * 注册监听
     *
     * @param observer
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销监听
     *
     * @param observer
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}

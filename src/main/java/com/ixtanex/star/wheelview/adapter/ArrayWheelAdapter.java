/*
 * Supplies wheel rows from an array. Each row is a single-line, centred TextView showing the
 * element's toString(), or blank text for null elements, out-of-range indexes and padding rows. A
 * view handed back for reuse is kept if it is a TextView; otherwise a new one is created and
 * styled. Registered observers are held in a list.
 */
package com.ixtanex.star.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * 数组的滚轮Adapter：每项是一行居中的文字(item.toString())
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private Context context;
	private T[] items;
	private List<DataSetObserver> datasetObservers = new LinkedList<DataSetObserver>();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		TextView view = getTextView(cachedView);
		// The range and null checks let one path serve bad indexes and null elements with blank
		// text.
		if (index >= 0 && index < getItemsCount() && items[index] != null) {
			view.setText(items[index].toString());
		} else {
			view.setText("");
		}
		return view;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		TextView view = getTextView(cachedView);
		view.setText("");
		return view;
	}

	private TextView getTextView(View cachedView) {
		// A reused TextView keeps its old style, and the caller overwrites only its text.
		if (cachedView instanceof TextView) {
			return (TextView) cachedView;
		}
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		view.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		view.setLines(1);
		// 8 dp in pixels, rounded: density 1.5 gives 12.5, which becomes 12, and density 2 gives
		// 16.5, which becomes 16.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
		view.setPadding(padding, padding, padding, padding);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		datasetObservers.remove(observer);
	}
}

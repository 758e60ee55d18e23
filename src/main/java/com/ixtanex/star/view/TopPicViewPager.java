/*
 * Adds no behaviour to ViewPager: both constructors only pass their arguments on to the matching
 * ViewPager constructors.
 */
package com.ixtanex.star.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页列表头部的轮播图ViewPager
 */
public class TopPicViewPager extends ViewPager {

	public TopPicViewPager(Context context) {
		super(context);
	}

	public TopPicViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

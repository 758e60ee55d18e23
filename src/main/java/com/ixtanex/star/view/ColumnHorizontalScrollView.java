package com.ixtanex.star.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 栏目条：内容比可见宽度宽时，在还能滚动的一端显示阴影图片
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	/** 栏目内容 */
	private View ll_content;
	/** 左阴影 */
	private ImageView leftImage;
	/** 右阴影 */
	private ImageView rightImage;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 传入栏目内容和两端的阴影图片。屏幕宽度、分割线和栏目外层布局不参与计算：
	 * 能否滚动由本控件自己的宽度决定
	 */
	public void setParam(Activity activity, int screenWidth, View content, ImageView leftShade,
			ImageView rightShade, View splitLine, View columnLayout) {
		ll_content = content;
		leftImage = leftShade;
		rightImage = rightShade;
		updateShade();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShade();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateShade();
	}

	private void updateShade() {
		if (ll_content == null || leftImage == null || rightImage == null) {
			return;
		}
		int maxScroll = ll_content.getWidth() - getWidth();
		if (getWidth() == 0 || maxScroll <= 0) {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
			return;
		}
		int x = getScrollX();
		leftImage.setVisibility(x > 0 ? View.VISIBLE : View.GONE);
		rightImage.setVisibility(x < maxScroll ? View.VISIBLE : View.GONE);
	}
}

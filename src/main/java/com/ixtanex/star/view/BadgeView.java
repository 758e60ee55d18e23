package com.ixtanex.star.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 红色角标：把目标控件放进一个FrameLayout(占目标原来的位置和布局参数)，角标在目标的右上角。
 * 创建后隐藏，show()显示，hide()隐藏。
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		int padding = dip2px(4);
		setPadding(padding, 0, padding, 0);
		setMinWidth(dip2px(16));
		setMinHeight(dip2px(16));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		bg.setCornerRadius(dip2px(8));
		setBackgroundDrawable(bg);
		setVisibility(View.GONE);
		applyTo(target);
	}

	/**
	 * 在目标的父控件中，用一个FrameLayout换下目标，目标和角标放在其中
	 */
	private void applyTo(View target) {
		if (target == null || !(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private int dip2px(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}

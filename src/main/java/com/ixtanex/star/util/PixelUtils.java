/*
 * Converts dp to pixels with the display density, rounding to the nearest pixel.
 */
package com.ixtanex.star.util;

import android.content.Context;

import com.ixtanex.star.base.StarApplication;

/**
 * dp与px转换
 */
public class PixelUtils {

	public static int dip2px(float dp) {
		return dp2px(StarApplication.getApplication(), dp);
	}

	public static int dp2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds: 3dp at density 1.5 is 4.5, giving 5 instead of 4.
		return (int) (dp * density + 0.5f);
	}
}

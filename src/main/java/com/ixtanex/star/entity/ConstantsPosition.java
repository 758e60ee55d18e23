/*
 * Keeps process-wide static state: playPosition, which starts at -1, and one shared Canvas that is
 * read and replaced through the getter and setter.
 */
package com.ixtanex.star.entity;

import android.graphics.Canvas;

public class ConstantsPosition {
	public static int playPosition = -1;
	private static Canvas canvas;
	public static Canvas getCanvas() {
		return canvas;
	}
	public static void setCanvas(Canvas canvas) {
		ConstantsPosition.canvas = canvas;
	}
	
}

/*
 * Converts sp and dp values to whole pixels, using display metrics that are either passed in or
 * read from the window manager's default display.
 */
package com.mivovo.mivovo.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

public class MetricConversionUtil {
	private DisplayMetrics _displayMetrics;

	public MetricConversionUtil(DisplayMetrics metrics) {
		_displayMetrics = metrics;
	}

	public MetricConversionUtil(Context context) {
		_displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		display.getMetrics(_displayMetrics);
	}

	public int spToPx(int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp, _displayMetrics));
	}

	public int dpToPx(int dp) {
		// Rounds to the nearest pixel; with a density of 1.5, 10 dp gives 15 px.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, _displayMetrics));
	}
}

/*
 * Builds LinearLayout params of a given size, applying margins in left, top, right, bottom order
 * only when exactly four values are given.
 */
package com.mivovo.mivovo.util;

import android.widget.LinearLayout;

public class LayoutUtil {
	public static LinearLayout.LayoutParams buildLinearLayoutParams(int width, int height, int[] margins) {
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(width, height);

		if (margins.length == 4)
			lps.setMargins(margins[0], margins[1], margins[2], margins[3]);

		return lps;
	}

}

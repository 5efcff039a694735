/*
 * Reports the display's width and height in pixels from the context's resources, as a pair with
 * width first.
 */
package com.brireza.searcheverything.util;

import android.content.Context;
import android.util.Pair;

public class ScreenSize {
	
	public static Pair<Integer, Integer> getScreenSize(Context context) {
		return new Pair<Integer, Integer>(context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels);
	}
}

/*
 * Scales by screen density; 3dp at density 2.75 is 8.25, and adding 0.5 then truncating gives 8.
 */
package com.drararia.push.util;

import android.content.Context;

public class DisplayUtils {

	/** dp to pixels, rounded. */
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

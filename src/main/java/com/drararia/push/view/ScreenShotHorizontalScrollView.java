/*
 * Adds nothing to HorizontalScrollView. The constructor taking an AttributeSet is the one layout
 * inflation calls; the other serves creation in code.
 */
package com.drararia.push.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** The horizontally scrolling row of screenshots on the detail page. */
public class ScreenShotHorizontalScrollView extends HorizontalScrollView {

	public ScreenShotHorizontalScrollView(Context context) {
		super(context);
	}

	public ScreenShotHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Adds nothing to ImageView. The AttributeSet constructor serves layout inflation and the other
 * serves creation in code.
 */
package com.drararia.push.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A screenshot on the detail page; a tap on it opens the fullscreen pager. */
public class ScreenShotsImageView extends ImageView {

	public ScreenShotsImageView(Context context) {
		super(context);
	}

	public ScreenShotsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

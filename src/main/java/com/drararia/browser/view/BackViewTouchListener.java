/*
 * Touch listener that asks the given BackView to cache its page whenever a finger lifts.
 */
package com.drararia.browser.view;

import android.view.MotionEvent;
import android.view.View;

class BackViewTouchListener implements View.OnTouchListener{
	final BackView backView;

	BackViewTouchListener(BackView backView){
		this.backView = backView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP){
			this.backView.cachePage();
			// Returning false leaves the touch unconsumed, so the view still handles it.
			return false;
		}
		return false;
	}
}

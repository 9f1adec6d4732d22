/*
 * Swipe-to-refresh layout that stops intercepting touches while a chosen view group is scrolled
 * down by more than one pixel. A pull in the middle of the content then scrolls it instead of
 * starting a refresh.
 */
package com.drararia.browser.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class ScrollSwipeRefreshLayout extends SwipeRefreshLayout{
	/**
	 * Null until setViewGroup is called, and while it is null the base layout decides alone.
	 */
	private ViewGroup scrollTarget;
	
	public void setViewGroup(ViewGroup scrollTarget){
		this.scrollTarget = scrollTarget;
	}

	public ScrollSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	public ScrollSwipeRefreshLayout(Context context) {
		super(context);
	}

	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if(this.scrollTarget != null){
			// A scrollY of 0 or 1 still counts as the top, so refresh can start there.
			if(this.scrollTarget.getScrollY() > 1){
				return false;
				
			}
		}
		return super.onInterceptTouchEvent(event);
	}

}

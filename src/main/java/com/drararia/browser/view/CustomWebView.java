/*
 * WebView that forwards each scroll position change, after the base handling, to one optional
 * ScrollListener, passing itself with the new and old offsets.
 */
package com.drararia.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class CustomWebView extends WebView{
	private ScrollListener scrollListener;
	
	public interface ScrollListener{
		public void onScrollChanged(View v, int l, int t, int oldl, int oldt);
	}

	public CustomWebView(Context context) {
		super(context);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	/**
	 * Replaces any earlier listener; passing null stops notifications, since onScrollChanged
	 * checks for it.
	 */
	public void setOnScrollChangeListener(ScrollListener listener){
		this.scrollListener=listener;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(scrollListener!=null)
			scrollListener.onScrollChanged(this, l, t, oldl, oldt);
	}
}

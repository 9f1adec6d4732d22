/*
 * Runnable that delivers one boolean to the browser view's JavaScript callback through
 * onBooleanCall when it runs.
 */
package com.drararia.browser.view;

class BooleanCallRunnable implements Runnable{
	final BrowserView.InJavaScriptLocalObj localObj;
	/**
	 * Fixed at construction, so a later run delivers the value as it was then.
	 */
	final boolean value;
	
	BooleanCallRunnable(BrowserView.InJavaScriptLocalObj localObj, boolean value){
		this.localObj = localObj;
		this.value = value;
	}

	@Override
	public void run() {
		localObj.browserView.jsCallback.onBooleanCall(this.value);
	}
}

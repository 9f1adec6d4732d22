/*
 * Runnable that delivers one boolean to the browser view's JavaScript callback through
 * onBooleanNotify when it runs.
 */
package com.drararia.browser.view;

class BooleanNotifyRunnable implements Runnable{
	final BrowserView.InJavaScriptLocalObj localObj;
	/**
	 * Captured when the runnable is built, so a delayed run still sends that value.
	 */
	final boolean value;
	
	BooleanNotifyRunnable(BrowserView.InJavaScriptLocalObj localObj, boolean value){
		this.localObj = localObj;
		this.value = value;
	}

	@Override
	public void run() {
		localObj.browserView.jsCallback.onBooleanNotify(this.value);
	}
}

/*
 * Dialog button listener that answers a pending JavaScript dialog result with cancel when its
 * button is clicked, so a confirm call in the page returns false.
 */
package com.drararia.browser.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsResultCancelListener implements DialogInterface.OnClickListener{
	
	final BrowserView.ChromeClient2 chromeClient;
	final JsResult jsResult;
	
	JsResultCancelListener (BrowserView.ChromeClient2 chromeClient, JsResult jsResult){
		this.chromeClient = chromeClient;
		this.jsResult = jsResult;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		jsResult.cancel();
	}
}

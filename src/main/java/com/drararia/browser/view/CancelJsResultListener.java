/*
 * Cancel listener that settles a pending JavaScript dialog result as cancelled when its dialog is
 * cancelled, for example by the back key.
 */
package com.drararia.browser.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

class CancelJsResultListener implements DialogInterface.OnCancelListener{
	
	final BrowserView.ChromeClient2 chromeClient;
	final JsResult jsResult;
	
	CancelJsResultListener (BrowserView.ChromeClient2 chromeClient, JsResult jsResult){
		this.chromeClient = chromeClient;
		this.jsResult = jsResult;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The page's script waits until the result is answered, so this call releases it.
		this.jsResult.cancel();
	}
}

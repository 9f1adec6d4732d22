/*
 * Dialog button listener that cancels a pending HTTP authentication request through its stored
 * handler.
 */
package com.drararia.browser.view;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

class AuthCancelListener implements DialogInterface.OnClickListener { 
	
	final BrowserView.ChromeClient chromeClient;
	final HttpAuthHandler authHandler;
	
	AuthCancelListener(BrowserView.ChromeClient chromeClient, HttpAuthHandler authHandler){
		this.chromeClient = chromeClient;
		this.authHandler = authHandler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancelling tells the WebView that no credentials will be supplied, so the request goes
		// on without logging in.
		authHandler.cancel();		
	}
}

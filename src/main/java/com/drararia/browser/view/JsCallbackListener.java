/*
 * Auth listener that sends social-login results back into the page. A completed response map or a
 * loaded code string is posted to the web view and passed to the JavaScript function named at
 * construction.
 */
package com.drararia.browser.view;

import android.util.Log;

import com.dramevel.snslib.platform.Platform;
import com.dramevel.snslib.social.AuthListener;

import java.util.Map;

class JsCallbackListener implements AuthListener {
	
	final BrowserView browserView;
	final String jsFunctionName;
	
	JsCallbackListener (BrowserView browserView, String jsFunctionName){
		this.browserView = browserView;
		this.jsFunctionName = jsFunctionName;
	}
	
	@Override
	public void onComplete(Map<String, Object> response, Platform platform) {
		// Posting runs the call on the web view's UI thread, where loadUrl has to be called,
		// whatever thread this callback came from.
		this.browserView.webView.post(new JsonCallRunnable (this, response));
	}
	
	@Override
	public void onFailure(Map<String, Object> response, Platform platform) {
		
	}
	
	@Override
	public void onUrlLoaded(String code, Platform platform) {
		// The code string goes out as a quoted string, while the map above goes out as a JSON
		// object.
		browserView.webView.post(new JsCallRunnable(this, code));
		Log.i("sssssssss", code);
	}
	
	@Override
	public void onError() {
		
	}
	
	@Override
	public void onCancel() {
		
	}
	
	
}

/*
 * Runnable that records a new zoom scale on the chrome client, sets the page body's width to the
 * window's inner width, and then clears the client's pending-scale flag.
 */
package com.drararia.browser.view;

import android.webkit.WebView;

class ViewportScaleRunnable implements Runnable{
	final BrowserView.ChromeClient chromeClient;
	final float zoomScale;
	final WebView webView;
	ViewportScaleRunnable(BrowserView.ChromeClient chromeClient, float zoomScale, WebView webView){
		this.chromeClient = chromeClient;
		this.zoomScale = zoomScale;
		this.webView = webView;
	}

	@Override
	public void run() {
		this.chromeClient.zoomScale = this.zoomScale;
		this.webView.evaluateJavascript("javascript:document.getElementsByTagName('body')[0].style.width=window.innerWidth+'px';", null);
		// The flag is cleared once the script is queued, not when it finishes, because
		// evaluateJavascript returns without waiting for the page.
		this.chromeClient.scaleUpdatePending  = false;
	}
}

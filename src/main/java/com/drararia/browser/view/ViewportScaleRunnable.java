package com.drararia.browser.view;

import android.webkit.WebView;

class ViewportScaleRunnable implements Runnable{
	final BrowserView.ChromeClient chromeClient;
	final float progress;
	final WebView webView;
	ViewportScaleRunnable(BrowserView.ChromeClient chromeClient, float progress, WebView webView){
		this.chromeClient = chromeClient;
		this.progress = progress;
		this.webView = webView;
	}

	@Override
	public void run() {
		this.chromeClient.progress = this.progress;
		// Pins the body width to window.innerWidth so the page lays out to the viewport; the
		// result is not needed.
		this.webView.evaluateJavascript("javascript:document.getElementsByTagName('body')[0].style.width=window.innerWidth+'px';", null);
		this.chromeClient.progressPending  = false;
	}
}

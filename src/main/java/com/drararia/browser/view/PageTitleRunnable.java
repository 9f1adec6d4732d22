/*
 * Runnable that reads the page title from the DOM. On KitKat and later it evaluates a script and
 * hands the result to a ViewSourceCallback. On earlier versions it loads a javascript: URL that
 * passes the title to jsInterface.showSource.
 */
package com.drararia.browser.view;

import android.os.Build;
import android.webkit.WebView;

class PageTitleRunnable implements Runnable{
	final BrowserView.ChromeClient chromeClient;
	final WebView webView;
	
	PageTitleRunnable(BrowserView.ChromeClient chromeClient, WebView webView){
		this.chromeClient = chromeClient;
		this.webView = webView;
	}
	
	@Override
	public void run() {
		String titleScript = BrowserView.sdkVersion >= Build.VERSION_CODES.KITKAT ? "javascript: document.getElementsByTagName('title')[0].innerHTML" : "javascript:jsInterface.showSource(document.getElementsByTagName('title')[0].innerHTML);";
		// evaluateJavascript exists only from KitKat on, so older versions must return the title
		// through a bridge call.
		if (BrowserView.sdkVersion >= Build.VERSION_CODES.KITKAT){
			webView.evaluateJavascript(titleScript, new ViewSourceCallback(this));
		} else {
			webView.loadUrl(titleScript);
		}
	}
}

/*
 * Runnable that calls a named JavaScript function in the bridge's web view, passing one string as
 * a JSON string literal.
 */
package com.drararia.browser.view;

import android.util.Log;

import com.alibaba.fastjson.JSON;

class JsCallRunnable implements Runnable{
	final JsCallbackListener jsBridge;
	final String jsArgument;

	JsCallRunnable (JsCallbackListener jsBridge, String jsArgument){
		this.jsBridge = jsBridge;
		this.jsArgument = jsArgument;
	}

	@Override
	public void run() {
		// JSON encoding adds quotes and escapes, so abc becomes "abc" and a quote inside the value
		// does not end the argument early.
		String quotedArgument = JSON.toJSONString(jsArgument);
		Log.i("iiii", "javascript:" + jsBridge.jsFunctionName + "(" + quotedArgument + ")");
		jsBridge.browserView.webView.loadUrl("javascript:" + jsBridge.jsFunctionName + "(" + quotedArgument + ")");
	}
}

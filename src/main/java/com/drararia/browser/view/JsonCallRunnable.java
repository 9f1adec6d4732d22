/*
 * Runnable that serializes a map to a JSON object and passes it as the only argument to a named
 * JavaScript function in the bridge's web view.
 */
package com.drararia.browser.view;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.Map;

class JsonCallRunnable implements Runnable{
	final JsCallbackListener jsBridge;
	final Map params;

	JsonCallRunnable (JsCallbackListener jsBridge, Map params){
		this.jsBridge = jsBridge;
		this.params = params;
	}

	@Override
	public void run() {
		Log.i("iiii", "javascript:" + jsBridge.jsFunctionName + "(" + JSON.toJSONString(params) + ")");
		// A map holding code=1 becomes name({"code":1}), so the page gets an object, not a string.
		jsBridge.browserView.webView.loadUrl("javascript:" + jsBridge.jsFunctionName + "(" + JSON.toJSONString(params) + ")");
	}
}

/*
 * Runs login, logout and a logged-in check for the Baidu platform, using the settings held by the
 * base handler. Each entry point builds a fresh Baidu client from the app secret and activity.
 * Login passes a BaiduLoginListener to authorize. BaiduCallback then reports request errors to the
 * stored AuthListener and posts successful responses through the Handler created at login.
 */
package com.dramevel.snslib.social;

import android.os.Handler;

import com.dramevel.snslib.baiduapi.Baidu;
import com.dramevel.snslib.baiduapi.BaiduCallbacks;
import com.dramevel.snslib.baiduapi.BaiduError;
import com.dramevel.snslib.platform.Platform;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BaiduAuth extends BaseAuthHandler {
	Baidu baiduClient = null;
	private boolean webOnly = false;
	private boolean allowSso = true;
	private Handler handler = null;
	AuthListener listener;

	@Override
	public void onPlatformSelected(AuthListener listener) {
		super.onPlatformSelected(listener);
		this.listener = listener;
		// Created on the calling thread so BaiduCallback.onComplete can post responses back to it;
		// an Android Handler built this way needs a Looper on that thread.
		handler = new Handler();
		baiduClient = new Baidu(getAppSecret(), getActivity());
		baiduClient.authorize(getActivity(), getScope(), webOnly,
				allowSso, new BaiduLoginListener(this));

	}

	@Override
	public void onAuthFinished(AuthStateListener stateListener) {
		super.onAuthFinished(stateListener);
		baiduClient = new Baidu(getAppSecret(), getActivity());
		baiduClient.logout();
		// Success is reported as soon as logout returns.
		stateListener.onLoginSuccess();
	}

	@Override
	public void onBooleanResult(BooleanCallback callback) {
		super.onBooleanResult(callback);
		baiduClient = new Baidu(getAppSecret(), getActivity());
		String accessToken = baiduClient.getAccessTokenManager().getAccessToken();

		// A null or empty stored token means not logged in, so the callback gets false.
		if ("".equals(accessToken) || null == accessToken) {
			callback.onResult(false);
		} else {
			callback.onResult(true);
		}
	}

	public class BaiduCallback implements BaiduCallbacks.RequestListener {
		final BaiduAuth baiduAuth = BaiduAuth.this;

		@Override
		public void onError(BaiduError baiduError) {
			Map<String, Object> resultMap = new HashMap<String, Object>();
			// The Baidu error's code and message go under error_code and error_message, the keys
			// the failure map carries.
			resultMap.put("error_code", baiduError.getErrorCode());
			resultMap.put("error_message", baiduError.getMessage());
			listener.onFailure(resultMap, Platform.BAIDU);
			// Must come after onFailure, because it sets listener to null along with the client
			// and handler.
			clearReferences();
		}

		@Override
		public void onException(IOException e) {

		}

		@Override
		public void onComplete(String response) {
			// Hands the response to BaiduLoginRunnable on the handler's thread instead of handling
			// it on the thread that delivered it.
			handler.post(new BaiduLoginRunnable(BaiduCallback.this, response));
		}
	}

	final void clearReferences() {
		baiduClient = null;
		handler = null;
		listener = null;
	}
}

/*
 * Base for platform auth handlers, holding the activity, app key, secret, redirect URI, scope and
 * a Weibo SsoHandler for subclasses to read. It supplies empty defaults for the PlatformCallback
 * steps and intent handling, so a subclass overrides only the steps it needs.
 */
package com.dramevel.snslib.social;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

public abstract class BaseAuthHandler implements PlatformCallback {
	private Activity activity;

	/**
	 * These strings start empty, not null, so their getters return an empty string until a setter
	 * runs.
	 */
	private String appKey = "";
	private String appSecret = "";
	private String redirectUri = "";
	private String scope = "";
	// sso handler
	private SsoHandler ssoHandler;

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	/**
	 * No-op default; BaiduAuth calls super first and then adds its own work.
	 */
	@Override
	public void onPlatformSelected(AuthListener listener) {

	}

	/**
	 * Does nothing here; a subclass overrides it to process an incoming intent.
	 */
	public void handleIntent(Intent intent) {

	}

	@Override
	public void onAuthFinished(AuthStateListener stateListener) {

	}

	@Override
	public void onBooleanResult(BooleanCallback callback) {

	}

	/**
	 * Null until setSsoHandler is called.
	 */
	public SsoHandler getSsoHandler() {
		return ssoHandler;
	}

	public void setSsoHandler(SsoHandler ssoHandler) {
		this.ssoHandler = ssoHandler;
	}

}

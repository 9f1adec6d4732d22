/*
 * Callback contract a platform login flow uses to report failure with an error map, completion
 * with a token map, a bare error, cancellation, or a loaded URL.
 */
package com.dramevel.snslib.social;

import com.dramevel.snslib.platform.Platform;

import java.util.Map;

public interface AuthListener {
	/**
	 * @param resultMap
	 *            Error info
	 */
	public abstract void onFailure(Map<String, Object> resultMap, Platform type);

	public abstract void onComplete(Map<String, Object> token, Platform platform);

	public abstract void onError();

	public abstract void onCancel();

	public abstract void onUrlLoaded(String url, Platform platform);

}

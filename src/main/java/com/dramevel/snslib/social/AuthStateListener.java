/*
 * Reports whether a login-state operation succeeded or failed.
 */
package com.dramevel.snslib.social;

public interface AuthStateListener {
	public abstract void onLoginSuccess();

	public abstract void onLoginFailed();
}

/*
 * Stand-in for the Sina Weibo SDK's SsoHandler (not served). Signing in to Weibo can't be done
 * here: the request is handed to the listener the caller gave (field listener), which gets
 * Weibo's answer.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    public WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
    }
}

/*
 * Stand-in for the Sina Weibo SDK's SsoHandler (not served). Signing in to Weibo can't be done
 * here: the sign-in stays open, as Weibo holds it while its page is open, until Weibo's side takes
 * it through takeRequest() and answers it (onComplete with Weibo's answer bundle,
 * onWeiboException or onCancel).
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    /** The sign-in in progress, until Weibo's side takes it to answer. */
    private static WeiboAuthListener open;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        // Only keeps the listener; the Weibo SDK starts Weibo's sign-in activity or web page here.
        open = listener;
    }

    /** Weibo's side: takes the sign-in in progress, to give it Weibo's answer. */
    public static WeiboAuthListener takeRequest() {
        WeiboAuthListener request = open;
        open = null;
        return request;
    }
}

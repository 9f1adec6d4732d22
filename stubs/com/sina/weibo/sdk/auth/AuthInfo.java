/*
 * Stand-in for the Sina Weibo SDK's AuthInfo (not served): the app key, redirect URL and scope,
 * which no caller reads back.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    /**
     * Keeps nothing, unlike the Weibo SDK, whose AuthInfo holds these values for later reads.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}

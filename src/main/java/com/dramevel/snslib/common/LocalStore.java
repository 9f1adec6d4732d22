/*
 * Reads the token from WeiboTokenStore on every call, with no caching, so a token written later by
 * AuthListener is seen on the next read.
 */
package com.dramevel.snslib.common;

import android.content.Context;

import com.dramevel.snslib.weibo.WeiboTokenStore;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * The Weibo access token the sign-in keeps (WeiboTokenStore); read gives "" while none is kept.
 */
public class LocalStore {
    private final Context context;

    public LocalStore(Context context) {
        this.context = context;
    }

    public String read() {
        Oauth2AccessToken token = WeiboTokenStore.readAccessToken(context);
        return token == null ? "" : token.getToken();
    }
}

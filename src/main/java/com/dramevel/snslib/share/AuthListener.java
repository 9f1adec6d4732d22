/*
 * Uses its WeiboShareHandler only for the activity that WeiboTokenStore writes through. A token
 * that fails isSessionValid is not stored, an error is only logged, and cancel does nothing.
 */
package com.dramevel.snslib.share;

import android.os.Bundle;
import android.util.Log;

import com.dramevel.snslib.weibo.WeiboTokenStore;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Gets the Weibo share's sign-in answer and keeps a valid token for the next share.
 */
class AuthListener implements WeiboAuthListener {
    final WeiboShareHandler handler;

    AuthListener(WeiboShareHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onComplete(Bundle values) {
        // Builds the token from the values the sign-in returned.
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
        if (token.isSessionValid()) {
            WeiboTokenStore.writeAccessToken(handler.getActivity(), token);
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        Log.w("weibo share", e.getMessage());
    }

    @Override
    public void onCancel() {
    }
}

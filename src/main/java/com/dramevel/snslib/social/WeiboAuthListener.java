/*
 * Adapts the Weibo SDK's sign-in callback to the library's AuthListener. onComplete parses the
 * returned bundle into a token. A valid token is stored both on the WeiboPlatform's accessToken
 * field and in WeiboTokenStore before the user is reported. SDK exceptions and cancels pass
 * straight to the listener, with Weibo as the platform.
 */
package com.dramevel.snslib.social;

import android.os.Bundle;

import com.dramevel.snslib.platform.Platform;
import com.dramevel.snslib.weibo.WeiboTokenStore;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.HashMap;
import java.util.Map;

/**
 * Gets Weibo's sign-in answer: a valid token is kept and the user (uid, accessToken, userName)
 * reported; anything else is reported as a failure with Weibo's error code and message.
 */
class WeiboAuthListener implements com.sina.weibo.sdk.auth.WeiboAuthListener {
    final WeiboPlatform platform;
    final AuthListener listener;

    WeiboAuthListener(WeiboPlatform platform, AuthListener listener) {
        this.platform = platform;
        this.listener = listener;
    }

    @Override
    public void onComplete(Bundle values) {
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
        Map<String, Object> params = new HashMap<String, Object>();
        if (token.isSessionValid()) {
            // The platform holds the live token in memory, while the store keeps it across
            // restarts; the platform's activity supplies the preferences context.
            platform.accessToken = token;
            WeiboTokenStore.writeAccessToken(platform.getActivity(), token);
            params.put("uid", token.getUid());
            params.put("accessToken", token.getToken());
            // userName falls back to an empty string, so a success map always carries all three
            // keys.
            params.put("userName", values.getString("userName", ""));
            listener.onComplete(params, Platform.SINA_WEIBO);
        } else {
            // code and error are read without defaults and stay null when Weibo sent neither.
            params.put("error_code", values.getString("code"));
            params.put("error_message", values.getString("error"));
            listener.onFailure(params, Platform.SINA_WEIBO);
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("error_message", e.getMessage());
        listener.onFailure(params, Platform.SINA_WEIBO);
    }

    @Override
    public void onCancel() {
        listener.onCancel();
    }
}

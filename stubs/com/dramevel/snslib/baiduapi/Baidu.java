/*
 * Stand-in for the Baidu OAuth client (not served). Baidu's sign-in page can't be shown here:
 * authorize hands the request to the listener kept in field listener, which gets Baidu's answer,
 * keeps the access token of a successful one and passes it on to the caller's listener.
 */
package com.dramevel.snslib.baiduapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Baidu {
    private final AccessTokenManager tokenManager;
    public BaiduOAuth.AuthorizeListener listener;

    public Baidu(String clientId, Context context) {
        this.tokenManager = new AccessTokenManager(context);
    }

    public void authorize(Activity activity, String scope, boolean webOnly, boolean allowSso,
                          final BaiduOAuth.AuthorizeListener callerListener) {
        listener = new BaiduOAuth.AuthorizeListener() {
            @Override
            public void onLoginSuccess(Bundle values) {
                tokenManager.store(values.getString("access_token"));
                callerListener.onLoginSuccess(values);
            }

            @Override
            public void onError(BaiduError error) {
                callerListener.onError(error);
            }

            @Override
            public void onFailure(BaiduAuthError error) {
                callerListener.onFailure(error);
            }

            @Override
            public void onCancel() {
                callerListener.onCancel();
            }
        };
    }

    public void logout() {
        tokenManager.clear();
    }

    public AccessTokenManager getAccessTokenManager() {
        return tokenManager;
    }
}

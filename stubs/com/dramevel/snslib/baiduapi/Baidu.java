/*
 * Stand-in for the Baidu OAuth client (not served). Baidu's sign-in page can't be shown here:
 * the sign-in stays open, as Baidu holds it while its page is open, until Baidu's side takes it
 * through takeRequest() and answers it; the access token of a successful one is kept and the
 * answer passed on to the caller's listener.
 */
package com.dramevel.snslib.baiduapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Baidu {
    private final AccessTokenManager tokenManager;
    /** The sign-in in progress, until Baidu's side takes it to answer. */
    private static BaiduOAuth.AuthorizeListener open;

    /**
     * clientId is ignored here, while the Baidu client sends it with its sign-in.
     */
    public Baidu(String clientId, Context context) {
        this.tokenManager = new AccessTokenManager(context);
    }

    public void authorize(Activity activity, String scope, boolean webOnly, boolean allowSso,
                          final BaiduOAuth.AuthorizeListener callerListener) {
        // activity, scope, webOnly and allowSso are ignored: only the listener is kept.
        open = new BaiduOAuth.AuthorizeListener() {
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

    /** Baidu's side: takes the sign-in in progress, to give it Baidu's answer. */
    public static BaiduOAuth.AuthorizeListener takeRequest() {
        BaiduOAuth.AuthorizeListener request = open;
        open = null;
        return request;
    }

    public void logout() {
        tokenManager.clear();
    }

    public AccessTokenManager getAccessTokenManager() {
        return tokenManager;
    }
}

/*
 * Answers a token check locally, without a network call. send reports to the Weibo
 * RequestListener, as a JSON string, the kept token's uid and whether its session is still valid.
 * When no token was given, the listener gets an exception instead.
 */
package com.dramevel.snslib.weibo;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

/**
 * Checks a kept Weibo access token; the listener gets {"uid": ..., "result": true|false}, true
 * while the token is set and not expired.
 */
public class AccessTokenRequest {
    private final Oauth2AccessToken token;

    public AccessTokenRequest(Context context, String appKey, Oauth2AccessToken token) {
        this.token = token;
    }

    public void send(RequestListener listener) {
        if (token == null) {
            listener.onWeiboException(new WeiboException("no access token kept"));
            return;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("uid", token.getUid());
            // isSessionValid alone decides result: an expired token gives
            // {"uid":"…","result":false}.
            result.put("result", token.isSessionValid());
            listener.onComplete(result.toString());
        } catch (JSONException e) {
            // A JSON failure is passed on the same way as a missing token, through
            // onWeiboException.
            listener.onWeiboException(new WeiboException(e.getMessage()));
        }
    }
}

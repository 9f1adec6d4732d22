/*
 * Stand-in for the Baidu OAuth client's API request runner (not served). Baidu's open API can't
 * be reached here: a request without a token fails, any other is handed to the listener kept in
 * field listener, which gets Baidu's answer.
 */
package com.dramevel.snslib.baiduapi;

import android.os.Bundle;

import java.io.IOException;

public class BaiduCallbacks {
    public interface RequestListener {
        void onComplete(String response);

        void onError(BaiduError error);

        void onException(IOException e);
    }

    private final Baidu baidu;
    public RequestListener listener;

    public BaiduCallbacks(Baidu baidu) {
        this.baidu = baidu;
    }

    public void request(String url, Bundle params, String method, RequestListener listener) {
        if (baidu.getAccessTokenManager().getAccessToken() == null) {
            listener.onError(new BaiduError(110, "Access token invalid or no longer valid"));
            return;
        }
        this.listener = listener;
    }
}

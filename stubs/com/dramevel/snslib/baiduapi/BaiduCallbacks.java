/*
 * Stand-in for the Baidu OAuth client's API request runner (not served). Baidu's open API can't
 * be reached here: a request without a token fails, any other stays open until Baidu's side takes
 * it through takeRequest() and answers it (onComplete with the API's JSON, onError or
 * onException).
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
    /** The API request in progress, until Baidu's side takes it to answer. */
    private static RequestListener open;

    public BaiduCallbacks(Baidu baidu) {
        this.baidu = baidu;
    }

    public void request(String url, Bundle params, String method, RequestListener listener) {
        if (baidu.getAccessTokenManager().getAccessToken() == null) {
            listener.onError(new BaiduError(110, "Access token invalid or no longer valid"));
            return;
        }
        // url, params and method are ignored and nothing is sent; the Baidu client calls the open
        // API with them.
        open = listener;
    }

    /** Baidu's side: takes the API request in progress, to give it Baidu's answer. */
    public static RequestListener takeRequest() {
        RequestListener request = open;
        open = null;
        return request;
    }
}

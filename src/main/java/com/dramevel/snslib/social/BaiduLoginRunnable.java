package com.dramevel.snslib.social;

import android.util.Log;

import com.dramevel.snslib.platform.Platform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the Baidu profile response into uid, accessToken and userName, then completes the Baidu
 * login (or reports an error) and releases the auth.
 */
class BaiduLoginRunnable implements Runnable {
	final BaiduAuth.BaiduCallback baiduCallback;
    final String response;

    BaiduLoginRunnable(BaiduAuth.BaiduCallback baiduCallback, String response) {
        this.baiduCallback = baiduCallback;
        this.response = response;
    }

    @Override
    public void run() {
        // The token comes from the client's token manager, not from the response.
        String token = baiduCallback.baiduAuth.baiduClient.getAccessTokenManager().getAccessToken();
        Log.i("value--------------", response);
        try {
            // Malformed JSON or a missing "uid" or "uname" reports an error instead, then releases.
            JSONObject object = new JSONObject(response);
            String userId = object.getString("uid");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("uid", userId);
            params.put("accessToken", token);
            params.put("userName", object.get("uname"));
            params.put("userName", object.get("uname"));
            baiduCallback.baiduAuth.listener.onComplete(params, Platform.BAIDU);
            baiduCallback.baiduAuth.clearReferences();
        } catch (JSONException e) {
            e.printStackTrace();
            baiduCallback.baiduAuth.listener.onError();
            baiduCallback.baiduAuth.clearReferences();
        }
    }
}

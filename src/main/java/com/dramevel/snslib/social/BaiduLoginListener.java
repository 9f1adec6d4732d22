/*
 * Handles the result of a Baidu OAuth authorization on behalf of a BaiduAuth and reports back
 * through that BaiduAuth's listener. Success goes on to request the logged-in user's profile.
 * Errors and failures each report an error code and message.
 */
package com.dramevel.snslib.social;

import android.os.Bundle;
import android.util.Log;

import com.dramevel.snslib.baiduapi.BaiduAuthError;
import com.dramevel.snslib.baiduapi.BaiduCallbacks;
import com.dramevel.snslib.baiduapi.BaiduError;
import com.dramevel.snslib.baiduapi.BaiduOAuth;
import com.dramevel.snslib.platform.Platform;

import java.util.HashMap;
import java.util.Map;

class BaiduLoginListener implements BaiduOAuth.AuthorizeListener {
	final BaiduAuth baiduAuth;

    BaiduLoginListener(BaiduAuth baiduAuth) {
        this.baiduAuth = baiduAuth;
    }

    @Override
    public void onLoginSuccess(Bundle bundle) {
        Log.i("baidu---", bundle.toString());
        // The request client wraps the same Baidu client that did the authorization, and the reply
        // goes to a new BaiduCallback bound to this BaiduAuth.
        BaiduCallbacks client = new BaiduCallbacks(baiduAuth.baiduClient);
        client.request("https://openapi.baidu.com/rest/2.0/passport/users/getLoggedInUser", null,
                "POST", baiduAuth.new BaiduCallback());
    }

    @Override
    public void onError(BaiduError error) {
        // The error code and message go under the keys "error_code" and "error_message".
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("error_code", error.getErrorCode());
        params.put("error_message", error.getMessage());
        baiduAuth.listener.onFailure(params, Platform.BAIDU);
        // References are cleared only after the listener has been told.
        baiduAuth.clearReferences();
    }

    @Override
    public void onFailure(BaiduAuthError error) {
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("error_code", error.getErrorCode());
        params.put("error_message", error.getMessage());
        baiduAuth.listener.onFailure(params, Platform.BAIDU);
    }

    @Override
    public void onCancel() {
    	// A cancel is reported through the no-argument onError.
    	baiduAuth.listener.onError();
    }
}

/*
 * Receives the QQ SDK's user-info result, adds the nickname to the platform's collected userInfo,
 * completes the QQ login and then releases the platform.
 */
package com.dramevel.snslib.social;

import com.dramevel.snslib.platform.Platform;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

class QqLoginListener implements IUiListener {
	final QqPlatform platform;

    QqLoginListener(QqPlatform platform) {
        this.platform = platform;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete(Object response) {
        // The response is expected to be a JSONObject; any other type throws a ClassCastException.
        JSONObject resultObj = (JSONObject) response;
        String userName;
        try {
            // If "nickname" is missing, a JSONException is caught. In that case the listener is
            // not called and the platform is not released.
            userName = resultObj.getString("nickname");
            platform.userInfo.put("userName", userName);
            platform.listener.onComplete(platform.userInfo, Platform.QQ);
            platform.release();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(UiError e) {

    }
}

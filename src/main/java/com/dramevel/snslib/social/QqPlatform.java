/*
 * Logs in over two steps: onPlatformSelected creates the Tencent client and starts login with
 * QqAuthListener; on success the open id and token go onto the client and into userInfo, then a
 * UserInfo request reports to QqLoginListener. Failures, a malformed login answer included, reach
 * the caller's listener with error_code and error_message, and release then drops the client and
 * listener.
 */
package com.dramevel.snslib.social;

import com.dramevel.snslib.platform.Platform;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * QQ handler: logs in when selected, then asks for the user's info; QqLoginListener reports the
 * user (uid, accessToken, userName).
 */
public class QqPlatform extends BaseAuthHandler {
    Tencent tencent;
    AuthListener listener;
    /**
     * uid and accessToken from the login; QqLoginListener adds userName.
     */
    Map<String, Object> userInfo = new HashMap<String, Object>();

    @Override
    public void onPlatformSelected(AuthListener listener) {
        // The base handler is told first; the listener is then kept for the callbacks below.
        super.onPlatformSelected(listener);
        this.listener = listener;
        tencent = Tencent.createInstance(getAppKey(), getActivity());
        tencent.login(getActivity(), getScope(), new QqAuthListener());
    }

    /**
     * Gets the login answer (openid, access_token, expires_in) and asks for the user's info.
     */
    private class QqAuthListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            JSONObject json = (JSONObject) response;
            try {
                String openId = json.getString("openid");
                String token = json.getString("access_token");
                tencent.setOpenId(openId);
                // The expiry is passed on as the string the login answer gave.
                tencent.setAccessToken(token, json.getString("expires_in"));
                // Filled before the info request starts.
                userInfo.put("uid", openId);
                userInfo.put("accessToken", token);
                new UserInfo(getActivity(), tencent.getQQToken()).getUserInfo(new QqLoginListener(QqPlatform.this));
            } catch (JSONException e) {
                // getString throws when a key is missing, which becomes error code -1 with the raw
                // response as detail, reported through onError.
                onError(new UiError(-1, e.getMessage(), String.valueOf(response)));
            }
        }

        @Override
        public void onError(UiError e) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("error_code", e.errorCode);
            params.put("error_message", e.errorMessage);
            listener.onFailure(params, Platform.QQ);
            // Runs after onFailure, so listener is still set when it is called.
            release();
        }

        @Override
        public void onCancel() {
            listener.onCancel();
        }
    }

    /**
     * Drops the client and listener this handler holds.
     */
    final void release() {
        tencent = null;
        listener = null;
    }
}

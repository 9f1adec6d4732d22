/*
 * Stand-in for the QQ/Tencent open SDK's Tencent client (not served). Shares go to the QQ app
 * (package com.tencent.mobileqq) as an intent carrying the share bundle; without QQ they fail
 * with "QQ not installed". QQ login can't be done here: the request stays open, as QQ holds it
 * while it is open, and QQ's side answers it through takeRequest() (onComplete with QQ's JSON
 * answer, onError or onCancel).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_SHARE_TO_QQ = "com.tencent.tauth.SHARE_TO_QQ";
    public static final String ACTION_SHARE_TO_QZONE = "com.tencent.tauth.SHARE_TO_QZONE";

    private final QQToken token;
    /** The request QQ has open (a login or a share), until QQ's side takes it to answer. */
    private static IUiListener open;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        // Only keeps the listener here, while the Tencent SDK's login starts QQ's authorization
        // screen and answers the listener when it closes.
        open = listener;
    }

    /** QQ's side: takes the open request, to give it QQ's answer. */
    public static IUiListener takeRequest() {
        IUiListener request = open;
        open = null;
        return request;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, ACTION_SHARE_TO_QQ, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, ACTION_SHARE_TO_QZONE, params, listener);
    }

    private void share(Activity activity, String action, Bundle params, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (listener != null) {
                listener.onError(new UiError(-1, "QQ not installed", null));
            }
            return;
        }
        Intent intent = new Intent(action).setPackage(QQ_PACKAGE).putExtras(params);
        intent.putExtra("appid", token.getAppId());
        activity.startActivity(intent);
        open = listener;
    }
}

/*
 * Stand-in for the QQ/Tencent open SDK's UserInfo (not served). QQ's user-info server can't be
 * reached here: the request stays open until QQ's side takes it through takeRequest() and answers
 * it (onComplete with the user's JSON, onError or onCancel).
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public final QQToken token;
    /** The user-info request in progress, until QQ's side takes it to answer. */
    private static IUiListener open;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (!token.isSessionValid()) {
            listener.onError(new UiError(-1, "not logged in", null));
            return;
        }
        // Only keeps the listener; the Tencent SDK sends this request to QQ's server.
        open = listener;
    }

    /** QQ's side: takes the user-info request in progress, to give it QQ's answer. */
    public static IUiListener takeRequest() {
        IUiListener request = open;
        open = null;
        return request;
    }
}

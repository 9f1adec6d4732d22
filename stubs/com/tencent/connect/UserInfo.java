/*
 * Stand-in for the QQ/Tencent open SDK's UserInfo (not served). QQ's user-info server can't be
 * reached here: the request is handed to the listener the caller gave, which gets QQ's answer.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public final QQToken token;
    public IUiListener listener;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (!token.isSessionValid()) {
            listener.onError(new UiError(-1, "not logged in", null));
            return;
        }
        this.listener = listener;
    }
}

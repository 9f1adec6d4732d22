/*
 * Success logs the response's string form and failure its code and message, both under the tag
 * "qzone share"; cancel does nothing.
 */
package com.dramevel.snslib.share;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Gets the outcome of a QQ zone share, which is only logged.
 */
class QzoneUiListener implements IUiListener {
    final QzoneShareTask task;

    QzoneUiListener(QzoneShareTask task) {
        this.task = task;
    }

    @Override
    public void onComplete(Object response) {
        // String.valueOf prints a null response as "null" instead of throwing.
        Log.i("qzone share", String.valueOf(response));
    }

    @Override
    public void onError(UiError e) {
        Log.w("qzone share", e.errorCode + " " + e.errorMessage);
    }

    @Override
    public void onCancel() {
    }
}

/*
 * Runnable that calls shareToQzone with the handler's Tencent instance and activity as they are at
 * run time, passing a QzoneUiListener built around this task.
 */
package com.dramevel.snslib.share;

import android.os.Bundle;

class QzoneShareTask implements Runnable {
    final QQShareHandler handler;
    final Bundle bundle;

    QzoneShareTask(QQShareHandler handler, Bundle bundle) {
        this.handler = handler;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        handler.tencent.shareToQzone(handler.getActivity(), bundle, new QzoneUiListener(this));
    }
}

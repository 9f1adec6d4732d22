/*
 * Runnable that makes the QQ share, reading the handler's Tencent instance and activity at run
 * time rather than when posted.
 */
package com.dramevel.snslib.share;

import android.os.Bundle;

class QQShareTask implements Runnable {
    final QQShareHandler handler;
    final Bundle bundle;

    QQShareTask(QQShareHandler handler, Bundle bundle) {
        this.handler = handler;
        this.bundle = bundle;
    }
    @Override
    public void run() {
        // A null listener means no share result comes back to this code.
        handler.tencent.shareToQQ(handler.getActivity(), bundle, null);
    }
}

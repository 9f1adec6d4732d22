/*
 * Applies AppDetailActivity state updates on the thread whose Looper the handler was built with. A
 * MSG_UPDATE_UI message carries an AppInfo in msg.obj and is passed to activity.updateStateUI;
 * other message codes are ignored.
 */
package com.drararia.push.activity;

import android.os.Handler;
import android.os.Message;

import com.drararia.push.bean.AppInfo;

class AppDetailHandler extends Handler {
    final AppDetailActivity activity;

    AppDetailHandler(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case AppDetailActivity.MSG_UPDATE_UI:
                activity.updateStateUI((AppInfo) msg.obj);
                break;
            default:
                break;
        }
    }
}

/*
 * Passes AppListActivity item updates onto the handler's thread. MSG_SHOW_ITEM messages carry the
 * changed AppInfo and are handed to refreshItem; other codes are ignored.
 */
package com.drararia.push.activity;

import android.os.Handler;
import android.os.Message;

import com.drararia.push.bean.AppInfo;

class AppListHandler extends Handler {
    final AppListActivity activity;

    AppListHandler(AppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            // item state changed, sent by AppListActivity.onInfoChanged
            case AppListActivity.MSG_SHOW_ITEM:
                // Before the first successful load there is no adapter or list, so updates that
                // arrive then are dropped.
                if (activity.adapter != null) {
                    activity.refreshItem((AppInfo) msg.obj);
                }
                break;
            default:
                break;
        }
    }
}

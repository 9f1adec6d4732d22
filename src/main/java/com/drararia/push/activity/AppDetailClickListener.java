/*
 * Handles clicks on recommended-app items in AppDetailActivity. The view's tag holds the item's
 * position in activity.recommendHolders, and the state of the AppInfo found there chooses the
 * action.
 */
package com.drararia.push.activity;

import android.view.View;

import com.drararia.push.util.AppInstaller;
import com.drararia.push.bean.AppInfo;

class AppDetailClickListener implements View.OnClickListener {
    final AppDetailActivity activity;

    AppDetailClickListener(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null) {
            // The tag must be an Integer position; views without a tag are ignored.
            int position = (int) tag;
            AppInfo appInfo = activity.recommendHolders.get(position).appInfo;
            // States 126, 124 and 128 start a download, 130 opens the app by package name, and 127
            // installs from filePath. Any other state does nothing.
            if (appInfo.state == 126 || appInfo.state == 124 || appInfo.state == 128) {
                activity.startDownload(appInfo);
            } else if (appInfo.state == 130) {
                AppInstaller.openApp(activity.getApplicationContext(), appInfo.packageName);
            } else if (appInfo.state == 127) {
                AppInstaller.installApk(activity.getApplicationContext(), appInfo.filePath);
            }

        }
    }
}

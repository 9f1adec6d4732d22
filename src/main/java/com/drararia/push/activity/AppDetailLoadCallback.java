/*
 * Receives the result of the app-detail request for AppDetailActivity. A request error shows the
 * retryable network error. A non-empty list has its states updated for the activity's pushId
 * before its first entry becomes activity.appInfo and onAppInfoLoaded is called. A null or empty
 * list shows a non-retryable "no data" error. Data that is not a List, or any exception in these
 * steps, is logged and shown as a non-retryable "数据异常" (data error).
 */
package com.drararia.push.activity;

import com.drararia.push.R;
import com.drararia.push.util.Logger;
import com.drararia.push.applist.ResultCallback;
import com.drararia.push.bean.AppInfo;

import java.util.List;

class AppDetailLoadCallback implements ResultCallback {
    final AppDetailActivity activity;

    AppDetailLoadCallback(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        activity.showNetworkError();
    }

    @Override
    public void onSuccess(int statusCode, Object data) {
        try {
            List<AppInfo> apps = (List<AppInfo>) data;
            // Only the first item is used.
            if (apps != null && apps.size() > 0) {
                // Passes pushId as the second argument, as the list screen does.
                activity.appInfoManager.updateAppStates(apps, activity.pushId);
                // appInfo is assigned before onAppInfoLoaded, so that call can read the loaded
                // item.
                activity.appInfo = apps.get(0);
                activity.onAppInfoLoaded();
            } else {
                activity.setLoadingVisible(false);
                activity.showError(R.drawable.empt, "没有数据", false);
            }
        } catch (Exception e) {
            Logger.log(e.getLocalizedMessage(), e);
            activity.showError(R.drawable.empt, "数据异常", false);
        }
        // The raw data is logged at the end of every onSuccess call, including the empty and
        // exception paths.
        Logger.log(String.valueOf(data));
    }
}

/*
 * Delivers the result of AppListActivity's detail request. Both paths first hide the loading view,
 * and a request error shows the retryable network error. A non-empty list gets its states updated
 * for the activity's pushId, is stored as activity.apps, and is shown through showApps. An empty
 * or null list shows "no data", and any exception shows "数据异常" (data error); neither offers retry.
 */
package com.drararia.push.activity;

import com.drararia.push.R;
import com.drararia.push.util.Logger;
import com.drararia.push.applist.ResultCallback;
import com.drararia.push.bean.AppInfo;

import java.util.List;

class AppListLoadCallback implements ResultCallback {
    final AppListActivity activity;

    AppListLoadCallback(AppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        activity.setLoadingVisible(false);
        activity.showNetworkError();
    }

    @Override
    public void onSuccess(int statusCode, Object data) {
        try {
            activity.setLoadingVisible(false);
            List<AppInfo> apps = (List<AppInfo>) data;
            if (apps != null && apps.size() > 0) {
                // States are updated before showApps, so the new adapter binds rows with them
                // already set.
                activity.dataLoader.updateAppStates(apps, activity.pushId);
                activity.apps = apps;
                activity.showApps();

            } else {
                activity.showError(R.drawable.empt, "没有数据", false);
            }
        } catch (Exception e) {
            Logger.log(e.getLocalizedMessage(), e);
            activity.showError(R.drawable.empt, "数据异常", false);
        }
        Logger.log(String.valueOf(data));
    }
}

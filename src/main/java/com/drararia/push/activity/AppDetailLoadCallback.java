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
    public void onError(int currentPage, String errorMessage) {
        activity.showNetworkError();
    }

    @Override
    public void onSuccess(int currentPage, Object data) {
        try {
            List<AppInfo> recommendAppList = (List<AppInfo>) data;
            // Only the first item is used.
            if (recommendAppList != null && recommendAppList.size() > 0) {
                // Passes position as the second argument, where the list screen passes sourceType.
                activity.appInfoManager.updateAppStates(recommendAppList, activity.position);
                activity.appInfo = recommendAppList.get(0);
                activity.onAppInfoLoaded();
            } else {
                // An empty or null result shows the empty state without a retry button.
                activity.setLoadingVisible(false);
                activity.showError(R.drawable.empt, "没有数据", false);
            }
        } catch (Exception e) {
            Logger.log(e.getLocalizedMessage(), e);
            // Shows the empty state without retry.
            activity.showError(R.drawable.empt, "数据异常", false);
        }
        Logger.log(String.valueOf(data));
    }
}

/*
 * Handles the result of a recommendation request for the detail activity. On success it updates
 * each app's state, stores the list on the shown app and rebuilds the recommendation list. On
 * error it shows a toast and rebuilds the list with whatever was stored before.
 */
package com.drararia.push.activity;

import android.widget.Toast;

import com.drararia.push.applist.ResultCallback;
import com.drararia.push.bean.AppInfo;
import com.drararia.push.util.Logger;

import java.util.List;

class RecommendCallback implements ResultCallback {

	final AppDetailActivity activity;

	RecommendCallback(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(int code, String msg) {
		Toast.makeText(activity.getApplicationContext(), "获取推荐失败", Toast.LENGTH_SHORT).show();
		activity.buildRecommendList();
	}

	@Override
	public void onSuccess(int code, Object result) {
		try {
			@SuppressWarnings("unchecked")
			List<AppInfo> data = (List<AppInfo>) result;
			// A null or empty result leaves the old list in place and rebuilds nothing. A result
			// of the wrong type is caught below and shown as the same failure toast.
			if (data != null && data.size() > 0) {
				activity.appInfoManager.updateAppStates(data, activity.pushId);
				activity.appInfo.recommendList = data;
				activity.buildRecommendList();
			}
		} catch (Exception e) {
			Logger.error(e.getLocalizedMessage(), e);
			Toast.makeText(activity.getApplicationContext(), "获取推荐失败", Toast.LENGTH_SHORT).show();
		}
		Logger.log(String.valueOf(result));
	}

}

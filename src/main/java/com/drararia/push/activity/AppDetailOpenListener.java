/*
 * Opens a fresh detail screen for a recommended app when its row is clicked. The clicked view's
 * tag is the row position, and the app it points to is cached in the activity's manager. Only the
 * app id is passed in the intent.
 */
package com.drararia.push.activity;

import android.content.Intent;
import android.view.View;

import com.drararia.push.bean.AppInfo;

class AppDetailOpenListener implements View.OnClickListener {

	final AppDetailActivity activity;

	AppDetailOpenListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag != null) {
			// The tag is set by whoever builds the rows; a tag that is not an Integer would throw
			// here.
			int position = (Integer) tag;
			AppInfo appInfo = activity.recommendHolders.get(position).appInfo;
			activity.appInfoManager.cacheAppById(appInfo);
			Intent intent = new Intent(activity, AppDetailActivity.class);
			intent.putExtra("dataa1", appInfo.appId);
			activity.startActivity(intent);
		}
	}

}

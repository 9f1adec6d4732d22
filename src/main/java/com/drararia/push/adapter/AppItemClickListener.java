/*
 * Opens the detail screen for the clicked app-list row. The app is cached by id first, so the
 * detail screen can find it from the id and push id passed as extras.
 */
package com.drararia.push.adapter;

import android.content.Intent;
import android.view.View;

import com.drararia.push.activity.AppDetailActivity;
import com.drararia.push.applist.InstalledAppManager;
import com.drararia.push.bean.AppInfo;

class AppItemClickListener implements View.OnClickListener {

	final AppListAdapter adapter;

	AppItemClickListener(AppListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		AppInfo info = adapter.appList.get(position);
		// Caching must come before startActivity, because only the id travels in the intent.
		InstalledAppManager.getInstance(adapter.context).cacheAppById(info);
		Intent intent = new Intent(adapter.context, AppDetailActivity.class);
		intent.putExtra("dataa1", info.appId);
		intent.putExtra("data3",info.pushId);
		adapter.context.startActivity(intent);
	}

}

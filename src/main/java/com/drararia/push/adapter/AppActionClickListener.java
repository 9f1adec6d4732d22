/*
 * Runs the action button of an app-list row. The row position in the view's tag selects the app,
 * and the app's current state picks one action: start a download, open the app, install the file
 * or cancel the download.
 */
package com.drararia.push.adapter;

import android.view.View;

import com.drararia.push.bean.AppInfo;
import com.drararia.push.download.DownloadManager2;
import com.drararia.push.util.AppInstaller;

class AppActionClickListener implements View.OnClickListener {

	final AppListAdapter adapter;

	AppActionClickListener(AppListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		AppInfo info = adapter.appList.get(position);
		// 未下载、可更新、可重新下载：开始下载；已安装：打开；下载完成：安装；下载中或等待中：取消
		if (info.state == 126 || info.state == 124
				|| info.state == 128) {
			DownloadManager2.getInstance(adapter.context).startDownload(info);
		} else if (info.state == 130) {
			AppInstaller.openApp(adapter.context, info.packageName);
		} else if (info.state == 127) {
			AppInstaller.installApk(adapter.context, info.filePath);
		} else if (info.state == 123 || info.state == 132) {
			DownloadManager2.getInstance(adapter.context).cancelDownload(info);
		}
	}

}

/*
 * Runnable run on DownloadManager2's pool. It downloads appInfo.downloadUrl into the storage
 * download directory through a DownloadProgressListener, which reads and writes this task's
 * package-private fields. On HTTP 200 the app moves from the pending to the cached list, is saved
 * in AppInfoDb with state 127, installed and logged as a pushDownload analytics event. Any other
 * status sets state 128 and shows an error toast. Both outcomes are skipped once cancelled is set.
 */
package com.drararia.push.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.drararia.analytics.Analytics;
import com.drararia.analytics.db.AppInfoDb;
import com.drararia.analytics.http.HttpClient;
import com.drararia.push.R;
import com.drararia.push.applist.InstalledAppManager;
import com.drararia.push.bean.AppInfo;
import com.drararia.push.storage.Storage;
import com.drararia.push.util.AppInstaller;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadTask implements Runnable {
	AppInfo appInfo;
	/**
	 * Set by DownloadManager2.cancelDownload; read by the listener and again after the download
	 * returns.
	 */
	public boolean cancelled = false;
	long lastUpdateTime = 0;
	long minIntervalMillis = 500;
	InstalledAppManager statusManager;
	private Context context;

	public DownloadTask(AppInfo appInfo, Context context) {
		this.appInfo = appInfo;
		this.context = context;
		statusManager = InstalledAppManager.getInstance(this.context);

	}

	@Override
	public void run() {

		// 发送下载请求
		File file = Storage.getDownloadDir(context);
		HttpClient.HttpResponse resp = HttpClient.download(appInfo.downloadUrl, file.toString(), new DownloadProgressListener(this));
		if (resp.statusCode == 200) {
			if (!cancelled) {
				statusManager.removeApp(appInfo);
				statusManager.addCachedApp(appInfo);
				// The path comes from the response; installApk below is given this same path.
				appInfo.filePath = resp.filePath;
				appInfo.state = 127;
				AppInfoDb.getInstance(context).insertAppinfo(appInfo);
				statusManager.notifyInfoChanged(appInfo);
				AppInstaller.installApk(context, appInfo.filePath);
				Map<String, Object> kv = new HashMap<String, Object>();
				kv.put("pushId", appInfo.pushId);
				kv.put("packageName", appInfo.packageName);
				kv.put("appName", appInfo.title);
				Analytics.onEvent(context, "pushDownload", kv);
			}
		} else {
			if (!cancelled) {
				statusManager.removeApp(appInfo);
				appInfo.state = 128;
				statusManager.notifyInfoChanged(appInfo);
				// Toast 只能在有 Looper 的线程显示
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, R.string.drararia_downerror, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}
}

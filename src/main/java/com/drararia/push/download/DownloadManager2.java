/*
 * Singleton that starts and cancels app downloads. startDownload first checks free space in the
 * download directory, then registers the app as pending with InstalledAppManager and runs a
 * DownloadTask on a three-thread pool. The task is kept by appId so cancelDownload can flag it and
 * drop it from the queue. Every outcome is reported through InstalledAppManager.notifyInfoChanged
 * with a numeric state code.
 */
package com.drararia.push.download;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import com.drararia.push.applist.InstalledAppManager;
import com.drararia.push.bean.AppInfo;
import com.drararia.push.storage.Storage;
import com.drararia.push.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class DownloadManager2 {
	private static DownloadManager2 mgr;
	private Context context;
	private ScheduledThreadPoolExecutor executor;
	private Map<String, DownloadTask> downloadTasks;

	/**
	 * Only the Context given on the first call is kept; later contexts are ignored.
	 */
	public static synchronized DownloadManager2 getInstance(Context context) {
		if (mgr == null) {
			mgr = new DownloadManager2(context);
		}
		return mgr;
	}

	private DownloadManager2(Context context) {
		this.context = context;
		InstalledAppManager.getInstance(this.context);
		// At most three downloads run at once; further tasks wait in the pool's queue.
		executor = new ScheduledThreadPoolExecutor(3);
		downloadTasks = new HashMap<String, DownloadTask>();
	}

	/**
	 * 开始下载
	 */
	public boolean startDownload(AppInfo appInfo) {
		boolean result = false;
		// Returns false only when addPendingApp refuses the app; a storage failure sets state 128
		// and still returns true.
		String storageError = checkStorage(appInfo.size);
		if (!TextUtils.isEmpty(storageError)) {
			Toast.makeText(context, storageError, Toast.LENGTH_LONG).show();
			appInfo.state = 128;
			InstalledAppManager.getInstance(context).notifyInfoChanged(appInfo);
			result = true;
		} else {
			boolean canDownload = InstalledAppManager.getInstance(context).addPendingApp(appInfo);
			if (canDownload) {
				DownloadTask task = new DownloadTask(appInfo, context);
				executor.execute(task);
				downloadTasks.put(appInfo.appId, task);
				result = true;
			} else {
				Logger.log("已在下载列表中");
			}

		}

		return result;
	}

	public boolean cancelDownload(AppInfo appInfo) {
		DownloadTask task = downloadTasks.get(appInfo.appId);
		if (task != null) {
			task.cancelled = true;
			// remove only takes a task out of the queue if it has not started; a running task
			// instead sees the cancelled flag, which its listener reports through isCancelled.
			executor.remove(task);
			downloadTasks.remove(appInfo.appId);
		}
		// This runs whether or not a task was found, so the app always ends in state 126.
		InstalledAppManager.getInstance(context).removeApp(appInfo);
		appInfo.state = 126;
		InstalledAppManager.getInstance(context).notifyInfoChanged(appInfo);
		return true;
	}

	public void removeTask(String appId) {
		downloadTasks.remove(appId);
	}

	private String checkStorage(long length) {
		// 判断存储卡是否适用
		String error = null;
		// Only MEDIA_UNMOUNTED counts as missing storage; every other state goes on to the space
		// check.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)) {
			error = "没有发现存储卡";
		} else {
			File downloadDir = Storage.getDownloadDir(context);
			StatFs stat = new StatFs(downloadDir.getAbsolutePath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Example: 1000 free blocks of 4096 bytes give 4,096,000 bytes, so a 5,000,000-byte
			// app fails; null means the app fits.
			long availableSize = availableBlocks * blockSize;
			if (length > availableSize) {
				error = "存储卡空间不足";
			}
		}
		return error;
	}

}

/*
 * Relays HttpClient progress to a DownloadTask: every report stores the size and sets state 123 on
 * the task's AppInfo, but notifications are throttled. lastUpdateTime starts at 0, so the first
 * report always notifies.
 */
package com.drararia.push.download;

import com.drararia.analytics.http.ProgressCallback;

class DownloadProgressListener implements ProgressCallback {
	final DownloadTask task;

	DownloadProgressListener(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void onProgress(long progress, long total, boolean complete) {
		if (task.cancelled) {
			return;
		}

		task.appInfo.downSize = (int) progress;
		task.appInfo.state = 123;
		long time = System.currentTimeMillis();
		// 限制刷新频率，完成时总是刷新
		if ((time - task.lastUpdateTime > task.minIntervalMillis) || complete) {
			task.statusManager.notifyInfoChanged(task.appInfo);
			task.lastUpdateTime = time;
		}
	}

	@Override
	public boolean isCancelled() {
		return task.cancelled;
	}
}

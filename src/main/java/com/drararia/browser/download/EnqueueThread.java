/*
 * Enqueues a prepared DownloadManager request off the caller's thread. An IllegalArgumentException
 * is reported with a cannot-download toast, and a SecurityException with a download-location
 * toast.
 */
package com.drararia.browser.download;

import android.app.Activity;
import android.app.DownloadManager;

import com.drararia.browser.R;
import com.drararia.browser.utils.ToastUtils;

final class EnqueueThread extends Thread {
    final DownloadManager downloadManager;
    final DownloadManager.Request request;
    final Activity activity;

    EnqueueThread(DownloadManager manager, DownloadManager.Request request, Activity activity) {
        this.downloadManager = manager;
        this.request = request;
        this.activity = activity;
    }

    @Override
    public void run() {

        try {
            // Success shows nothing here, because the caller has already toasted the pending
            // message.
            downloadManager.enqueue(request);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            ToastUtils.showToast(activity, R.string.cannot_download);
        } catch (SecurityException e) {
            ToastUtils.showToast(activity, R.string.problem_location_download);
        }
    }
}

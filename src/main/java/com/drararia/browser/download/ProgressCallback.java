/*
 * Turns the download library's callbacks into updates of one notification, reached through
 * DownloadHelper's static builder and manager, and ends by opening the file for installing.
 * onStarted shows an empty bar, onLoading sets the percentage, and every ending (success, error or
 * cancel) removes the notification under NOTIFICATION_ID. Only success starts the installer, and
 * only an error shows a toast.
 */
package com.drararia.browser.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.drararia.browser.utils.ToastUtils;

import org.xutils.common.Callback;

import java.io.File;

/**
 * Follows the update download: shows its progress in DownloadHelper's notification, then opens
 * the downloaded APK for installing.
 */
public class ProgressCallback implements Callback.ProgressCallback<File> {

    /**
     * The one id every callback uses, so each update replaces the previous notification and cancel
     * removes it.
     */
    static final int NOTIFICATION_ID = 0x5150;
    private final Context context;

    public ProgressCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
        DownloadHelper.notificationBuilder.setProgress(100, 0, false);
        DownloadHelper.notificationManager.notify(NOTIFICATION_ID, DownloadHelper.notificationBuilder.build());
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // Example: 3000 of 12000 bytes gives 25; the long multiplication keeps large files from
        // overflowing. A total of 0 or less gives 0, and the bar is then shown as indeterminate.
        int percent = total > 0 ? (int) (current * 100 / total) : 0;
        DownloadHelper.notificationBuilder.setProgress(100, percent, total <= 0)
                .setContentText("正在下载 " + percent + "%");
        DownloadHelper.notificationManager.notify(NOTIFICATION_ID, DownloadHelper.notificationBuilder.build());
    }

    @Override
    public void onSuccess(File result) {
        DownloadHelper.notificationManager.cancel(NOTIFICATION_ID);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
        // NEW_TASK lets a context that is not an activity start the installer; the read flag lets
        // the installer open the file.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        DownloadHelper.notificationManager.cancel(NOTIFICATION_ID);
        ToastUtils.showToast(context, "下载失败");
    }

    @Override
    public void onCancelled(CancelledException cex) {
        DownloadHelper.notificationManager.cancel(NOTIFICATION_ID);
    }

    @Override
    public void onFinished() {
    }
}

package com.drararia.browser;

import android.Manifest;
import android.content.DialogInterface;

import com.drararia.browser.download.DownloadHelper;
import com.drararia.browser.utils.PermissionHelper;
import com.drararia.browser.utils.ToastUtils;

/**
 * Download prompt: positive downloads, negative opens the URL elsewhere, any other button does
 * nothing.
 */
class DownloadConfirmListener implements DialogInterface.OnClickListener {

    final BrowerseActivity activity;
    final String url;

    DownloadConfirmListener(BrowerseActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Downloads only if write storage is already granted. Otherwise a message is shown
                // and no permission request is made here.
                if (PermissionHelper.hasPermissions(activity, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                })) {
                    // Passes the browser's user agent along with the file URL and an attachment
                    // disposition.
                    DownloadHelper.openOrDownload(activity, url, activity.browserView.getUserAgent(), "attachment", null);
                } else {
                    // Show permission not allowed message
                    ToastUtils.showToast(activity, R.string.no_write_premis);
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // Opens the URL in the browser view instead of downloading.
                activity.loadInBrowserView(url);
                break;
            default:
                break;
        }
    }
}

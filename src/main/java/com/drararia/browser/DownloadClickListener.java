/*
 * Handles update dialog clicks: every click dismisses updateDialog, and only bt_ok starts the
 * download.
 */
package com.drararia.browser;

import android.view.View;
import android.widget.Toast;

import com.drararia.browser.event.EventBus;

/**
 * 下载事件内部类
 */
class DownloadClickListener implements View.OnClickListener {

    final BrowerseActivity activity;
    final String apkUrl;

    DownloadClickListener(BrowerseActivity activity, String apkUrl) {
        this.activity = activity;
        this.apkUrl = apkUrl;
    }

    @Override
    public void onClick(View view) {
        activity.updateDialog.dismiss();

        switch (view.getId()) {
            case R.id.bt_ok:
                // Posts the apkUrl under the "downloadApk" key on the shared EventBus instance,
                // then shows a short toast.
                EventBus.getInstance().post("downloadApk", false, apkUrl);
                Toast.makeText(activity, "正在下载中", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}

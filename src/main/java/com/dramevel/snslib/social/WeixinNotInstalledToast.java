/*
 * Shows a short toast asking the user to install the Weixin client first, using the platform's
 * activity as context.
 */
package com.dramevel.snslib.social;

import android.widget.Toast;

class WeixinNotInstalledToast implements Runnable {
	final WeixinPlatform platform;

    WeixinNotInstalledToast(WeixinPlatform platform) {
        this.platform = platform;
    }

    @Override
    public void run() {
        // Toasts must be shown from a thread with a Looper, normally the UI thread.
        Toast.makeText(platform.getActivity(), "请先安装微信客户端再操作", Toast.LENGTH_SHORT).show();
    }
}

/*
 * Reads the "url" entry of each message's data and passes it to the activity's loadUrl.
 */
package com.drararia.browser.utils;

import android.os.Handler;
import android.os.Message;

import com.drararia.browser.BrowerseActivity;

/**
 * Receives the link the WebView reports for a long press (requestFocusNodeHref) and hands it to
 * the browser, which offers to download or open it.
 */
public class UiMessageHandler extends Handler {

    private final BrowerseActivity activity;

    /**
     * The no-argument Handler constructor binds to the looper of the creating thread, so this must
     * be created on a thread that has one.
     */
    public UiMessageHandler(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // null when the message carries no "url" entry.
        String url = msg.getData().getString("url");
        activity.loadUrl(url);
    }
}

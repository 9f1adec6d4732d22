/*
 * Puts the activity into a loading state, progress bar visible and webView gone, then calls
 * showPage with two empty strings and false.
 */
package com.drararia.browser;

import android.view.View;

/**
 * 显示页面Runnable内部类
 */
class ShowPageRunnable implements Runnable {

    final BrowerseActivity activity;

    ShowPageRunnable(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.webView.setVisibility(View.GONE);
        activity.showPage("", "", false);
    }
}

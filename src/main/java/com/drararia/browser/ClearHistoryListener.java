/*
 * Clicking clears the browser view's data and then the web view's history. It also posts a
 * ClearHistoryRunnable on the web view to run one second later.
 */
package com.drararia.browser;

import android.view.View;

class ClearHistoryListener implements View.OnClickListener {
    final BrowerseActivity activity;

    ClearHistoryListener(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.browserView.clearData();
        activity.browserView.getWebView().postDelayed(new ClearHistoryRunnable(this), 1000L);
        activity.browserView.getWebView().clearHistory();
    }
}

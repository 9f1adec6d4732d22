/*
 * When clicked, asks the activity's web view to reload its page and hides the retry layout with
 * GONE.
 */
package com.drararia.browser;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    ReloadClickListener(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.webView.reload();
        activity.retryLayout.setVisibility(View.GONE);
    }

    final BrowerseActivity activity;
}

/*
 * On a pull-to-refresh gesture, it clears the spinner at once and then reloads the activity's web
 * view, so the indicator does not wait for the load.
 */
package com.drararia.browser;

import android.support.v4.widget.SwipeRefreshLayout;

class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshListener(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.swipeRefreshLayout.setRefreshing(false);
        activity.webView.reload();
    }

    final BrowerseActivity activity;
}

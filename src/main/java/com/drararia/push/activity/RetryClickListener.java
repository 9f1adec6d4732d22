/*
 * Handles taps on the error view's retry area for any BaseActivity. A tap retries only when
 * retryEnabled is true and the network is available. The loading view is then shown, the error
 * area hidden, and the activity's onRetry reloads. Otherwise the tap does nothing and the error
 * stays.
 */
package com.drararia.push.activity;

import android.view.View;

import com.drararia.push.utils.NetworkUtils;

class RetryClickListener implements View.OnClickListener {
    final BaseActivity activity;
    final boolean retryEnabled;

    RetryClickListener(BaseActivity activity, boolean retryEnabled) {
        this.activity = activity;
        this.retryEnabled = retryEnabled;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext()) && retryEnabled) {
            // The error area is hidden only when a loading view exists to take its place.
            if (activity.loadingView != null) {
                activity.loadingView.setVisibility(View.VISIBLE);
                if (activity.errorLayout != null) {
                    activity.errorLayout.setVisibility(View.GONE);
                }
            }
            activity.onRetry();
        }
    }
}

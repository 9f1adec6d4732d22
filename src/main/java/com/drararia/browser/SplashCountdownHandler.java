package com.drararia.browser;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SplashCountdownHandler extends Handler {
    SplashCountdownHandler(SplashActivity activity) {
        this.activity = activity;
    }

    // Ticks once a second until the countdown ends, then opens the browser unless the ad was clicked
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Decrement-then-check: the tick that reaches 0 hides the label and skip button and opens
        // the browser unless the ad was clicked.
        activity.remainingSeconds--;
        if (activity.remainingSeconds <= 0) {
            activity.countdownText.setVisibility(View.GONE);
            activity.skipLayout.setVisibility(View.GONE);
            activity.adVisible = false;
            if (!activity.adClicked)
                activity.openMainActivity();
        }
        if (activity.countdownVisible)
            activity.countdownText.setText("跳过(" + activity.remainingSeconds + "S)");
        else
            activity.countdownText.setVisibility(View.GONE);
        // Setting adVisible false, here or in a click handler, ends the chain, because this is the
        // only place that schedules the next tick; the skip button also removes the queued tick.
        if (activity.adVisible)
            activity.countdownHandler.sendMessageDelayed(activity.countdownHandler.obtainMessage(-1), 1000);
    }

    final SplashActivity activity;
}

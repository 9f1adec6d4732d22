/*
 * Forwards a click on the floating back button to the activity's onBackPressed, so the button does
 * exactly what the Back key does there.
 */
package com.drararia.browser;

import android.view.View;

/**
 * The floating back button: acts as the Back key (page back, or exit on a second press).
 */
class BackButtonClickListener implements View.OnClickListener {

    final BrowerseActivity activity;

    BackButtonClickListener(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}

/*
 * Finishes the AppListActivity it was built for on any click; that screen attaches it to its back
 * button.
 */
package com.drararia.push.activity;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final AppListActivity activity;

    FinishOnClickListener(AppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}

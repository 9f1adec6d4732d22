/*
 * Runs on demand to show the activity's app bar layout when constructed with true, or hide it with
 * GONE, which also frees its space.
 */
package com.drararia.browser;

import android.view.View;

class AppBarShowRunnable implements Runnable {
    final boolean visible;
    final BrowerseActivity activity;

    AppBarShowRunnable(BrowerseActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void run() {
        activity.findViewById(R.id.appbar_layout).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

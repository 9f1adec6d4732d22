/*
 * Dismisses the activity's overdueDialog on any click, then finishes the activity only when the
 * clicked view is bt_ok.
 */
package com.drararia.browser;

import android.view.View;

class ExitDialogClickListener implements View.OnClickListener {
    ExitDialogClickListener(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.overdueDialog.dismiss();
        if (v.getId() == R.id.bt_ok) {
            activity.finish();
        }
    }

    final BrowerseActivity activity;
}

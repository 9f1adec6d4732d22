/*
 * Handles the permission dialog buttons: any click dismisses the dialog first, then bt_ok opens
 * the app settings screen and bt_cancel closes the activity.
 */
package com.drararia.browser;

import android.view.View;

/**
 * 确认、取消点击监听类
 */
class DialogOkCancelListener implements View.OnClickListener {

    final BrowerseActivity activity;

    DialogOkCancelListener(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.permissionDialog.dismiss();

        switch (v.getId()) {
            case R.id.bt_ok:
                activity.openAppSettings();
                break;
            case R.id.bt_cancel:
                activity.finish();
                break;
        }
    }
}

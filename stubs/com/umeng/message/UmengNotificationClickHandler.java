/*
 * Stand-in for the Umeng push SDK's notification click handler (com.umeng.message): a click on a
 * notification whose after_open is "go_custom" goes to dealWithCustomAction, any other opens the app.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    /** Called by the push service when the user taps a push notification. */
    public void handleMessage(Context context, UMessage message) {
        if ("go_custom".equals(message.after_open)) {
            dealWithCustomAction(context, message);
        } else {
            // Every after_open except go_custom only launches the app, while Umeng's handler opens
            // the URL for go_url and the named activity for go_activity.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    public void dealWithCustomAction(Context context, UMessage message) {
    }
}

/*
 * Stand-in for the Umeng push SDK's message handler (com.umeng.message): a custom message goes to
 * dealWithCustomMessage, a notification message is built by getNotification and posted.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    /** Each posted notification gets its own id, so none replaces another. */
    private static int lastNotificationId;

    /** Called by the push service for each message it receives. */
    public void handleMessage(Context context, UMessage message) {
        if (UMessage.DISPLAY_TYPE_CUSTOM.equals(message.display_type)) {
            dealWithCustomMessage(context, message);
        } else {
            Notification notification = getNotification(context, message);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify(++lastNotificationId, notification);
        }
    }

    public void dealWithCustomMessage(Context context, UMessage message) {
    }

    /** The default style: title, text and the small icon. */
    @SuppressWarnings("deprecation")
    public Notification getNotification(Context context, UMessage message) {
        return new Notification.Builder(context)
                .setContentTitle(message.title)
                .setContentText(message.text)
                .setTicker(message.ticker)
                .setSmallIcon(getSmallIconId(context, message))
                .setAutoCancel(true)
                .getNotification();
    }

    /** The "umeng_push_notification_default_small_icon" drawable of the resource package, else the app icon. */
    public int getSmallIconId(Context context, UMessage message) {
        int id = context.getResources().getIdentifier("umeng_push_notification_default_small_icon", "drawable",
                PushAgent.getInstance(context).getResourcePackageName());
        if (id == 0) {
            id = context.getApplicationInfo().icon;
        }
        return id != 0 ? id : android.R.drawable.stat_notify_chat;
    }

    public Bitmap getLargeIcon(Context context, UMessage message) {
        return BitmapFactory.decodeResource(context.getResources(), getSmallIconId(context, message));
    }
}

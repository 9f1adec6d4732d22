/*
 * Decides how incoming push messages are shown and routes custom pass-through messages.
 * getNotification picks a look by the message's builder id: id 1 gets a custom RemoteViews layout
 * filled from the message, and any other id falls back to the library's default notification.
 * dealWithCustomMessage hands the raw message text to NotifyRouter.
 */
package com.drararia.push.app;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

import com.drararia.push.R;
import com.drararia.push.util.Logger;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

class NotificationHandler extends UmengMessageHandler {

	final PushApplication app;

	NotificationHandler(PushApplication app) {
		this.app = app;
	}

	/**
	 * Builder.getNotification() is deprecated, which this annotation silences; it returns the
	 * built notification.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public Notification getNotification(Context context, UMessage message) {
		// builder_id comes with each message from the sender; only 1 selects the custom view, so
		// for example 0 or 2 take the default branch.
		switch(message.builder_id) {
			case 1:
				Notification.Builder builder = new Notification.Builder(context);
				RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
				myNotificationView.setTextViewText(R.id.notification_title, message.title);
				myNotificationView.setTextViewText(R.id.notification_text, message.text);
				myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, message));
				myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, message));
				// The small icon is set on the builder as well as inside the view because Android
				// needs one to post the notification; auto-cancel removes it once tapped.
				builder.setContent(myNotificationView)
					.setSmallIcon(getSmallIconId(context, message))
					.setTicker(message.ticker)
					.setAutoCancel(true);
				return builder.getNotification();
			default:
				//其他builder_id使用默认样式。
				return super.getNotification(context, message);
		}
	}

	@Override
	public void dealWithCustomMessage(Context context, UMessage message) {
		// message.custom is only logged. NotifyRouter receives the whole raw message as a
		// string, not just the custom field.
		Logger.debug(message.custom);
		com.drararia.push.notify.NotifyRouter
			.dispatchRaw(context, message.getRaw().toString());
	}

}

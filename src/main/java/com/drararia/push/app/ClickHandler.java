/*
 * Handles taps on pushed notifications that carry a custom action; such a tap is only written to
 * the error log under a fixed tag, and the message is not read.
 */
package com.drararia.push.app;

import android.content.Context;
import android.util.Log;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

class ClickHandler extends UmengNotificationClickHandler {
	
	final PushApplication app;

	ClickHandler(PushApplication app) {
		this.app = app;
	}

	@Override
	public void dealWithCustomAction(Context context,
			UMessage message) {
		Log.e("UmengNotification", "click");
	}
}

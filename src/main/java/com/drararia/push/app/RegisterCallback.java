/*
 * Receives the outcome of push registration: on success the device token is passed to Analytics
 * and logged, and on failure the code and message are only logged.
 */
package com.drararia.push.app;

import android.content.Context;

import com.drararia.analytics.Analytics;
import com.drararia.push.util.Logger;
import com.umeng.message.IUmengRegisterCallback;

class RegisterCallback implements IUmengRegisterCallback {

	final PushApplication app;
	final Context context;

	RegisterCallback(PushApplication app, Context context) {
		this.app = app;
		this.context = context;
	}

	@Override
	public void onSuccess(String deviceToken) {
		// 注册成功返回deviceToken
		Analytics.setDeviceToken(context, deviceToken);
		
		Logger.info("注册成功：deviceToken：-------->  " + deviceToken);
		
	}

	@Override
	public void onFailure(String code, String message) {
		Logger.info("注册失败：-------->  " + "s:" + code + ",s1:" + message);
	}

}

/*
 * Turns a raw push message into an activity launch. dispatchRaw parses the JSON, keeps only
 * messages whose display_type is "custom", and builds a CustomNotify from body.custom. dispatch
 * then picks the screen from the notify's appId array: several ids open AppListActivity, exactly
 * one opens AppDetailActivity, and none first tries the AdActivity action and falls back to
 * ActWebview with webUrl. Every launch carries the pushId.
 */
package com.drararia.push.notify;

import android.content.Context;
import android.content.Intent;

import com.drararia.push.activity.ActWebview;
import com.drararia.push.activity.AppDetailActivity;
import com.drararia.push.activity.AppListActivity;
import com.drararia.push.bean.CustomNotify;
import com.drararia.push.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyRouter {

	private static CustomNotify parseCustomNotify(String raw) {
		try {
			JSONObject message = new JSONObject(raw);
			String type = message.optString("display_type");
			// optString yields an empty string when the key is missing, so non-custom or untyped
			// messages reach the null return, which dispatchRaw logs.
			if (type.equals("custom")) {
				String custom = message.getJSONObject("body").optString("custom");
				return CustomNotify.newInstance(custom);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void dispatchRaw(Context context, String raw) {
		CustomNotify customNotify = parseCustomNotify(raw);
		if (customNotify != null) {
			dispatch(context, customNotify);
		} else {
			Logger.log("parase error costomNotify");
		}
	}

	public static void dispatch(Context context, CustomNotify notify) {
		Intent intent;
		if (notify.appId != null && notify.appId.length > 0) {
			if (notify.appId.length > 1) {
				intent = new Intent(context, AppListActivity.class);
				intent.putExtra("dataa1", notify.appId);
			} else {
				intent = new Intent(context, AppDetailActivity.class);
				intent.putExtra("dataa1", notify.appId[0]);
			}
		} else {
			// A successful ad launch returns here, so ActWebview is opened only when no activity
			// handles the ad action.
			if (startAdActivity(context, notify.webUrl, notify.pushId)) {
				return;
			}
			intent = new Intent(context, ActWebview.class);
			intent.putExtra("webview_url", notify.webUrl);
		}
		intent.putExtra("data3", notify.pushId);
		// NEW_TASK is required because the context may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean startAdActivity(Context context, String data, int pushId) {
		try {
			// The action is the host package name plus ".AdActivity"; if nothing handles it,
			// startActivity throws, the exception is caught, and false lets dispatch fall back.
			Intent intent = new Intent(context.getPackageName() + ".AdActivity");
			intent.putExtra("data1", data);
			intent.putExtra("pushId", pushId);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}
}

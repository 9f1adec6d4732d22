/*
 * Stand-in for the Umeng push SDK's PushAgent (com.umeng.message): registration answers with this
 * device's token (made once and kept), and the handlers set here receive what the push service
 * delivers through deliver/click, as the service would.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private String resourcePackageName;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
        resourcePackageName = context.getPackageName();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setResourcePackageName(String packageName) {
        resourcePackageName = packageName;
    }

    public String getResourcePackageName() {
        return resourcePackageName;
    }

    /** Answers on the main thread: the device token, or a failure when UMConfigure has no key or secret. */
    public void register(final IUmengRegisterCallback callback) {
        final String appKey = UMConfigure.getAppKey();
        final String secret = UMConfigure.getPushSecret();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(secret)) {
                    callback.onFailure("-1", "appkey or message secret missing");
                    return;
                }
                SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
                String token = prefs.getString("device_token", null);
                if (token == null) {
                    // The token is made here from random UUIDs (44 hex characters), while Umeng's
                    // register gets it from its push server.
                    token = (UUID.randomUUID().toString() + UUID.randomUUID()).replace("-", "").substring(0, 44);
                    prefs.edit().putString("device_token", token).apply();
                }
                callback.onSuccess(token);
            }
        });
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** The push service's side: a raw message arrives. */
    public void deliver(Context context, String raw) throws JSONException {
        messageHandler.handleMessage(context, new UMessage(new JSONObject(raw)));
    }

    /** The push service's side: the user taps the notification of a raw message. */
    public void click(Context context, String raw) throws JSONException {
        clickHandler.handleMessage(context, new UMessage(new JSONObject(raw)));
    }
}

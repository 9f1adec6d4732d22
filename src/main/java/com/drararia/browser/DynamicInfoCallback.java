/*
 * Receives the xUtils response for the splash settings request. A non-empty String body goes to
 * SplashActivity.applyDynamicInfo, while an error clears the stored imageloadSucess flag and logs
 * the exception message.
 */
package com.drararia.browser;

import android.text.TextUtils;
import android.util.Log;

import com.drararia.browser.utils.SharedPrefsHelper;

import org.xutils.common.Callback;

class DynamicInfoCallback implements Callback.CommonCallback {
    DynamicInfoCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        // The result is cast to String; a null or empty body is then dropped by the TextUtils
        // check.
        onDynamicInfoLoaded((String) result);
    }

    public void onDynamicInfoLoaded(String result) {
        if (!TextUtils.isEmpty(result)) {
            activity.applyDynamicInfo(result);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Reading first means the flag is written only when it is currently true.
        if (SharedPrefsHelper.getBooleanMapped(activity.context, "imageloadSucess", false)) {
            SharedPrefsHelper.setBooleanMapped(activity.context, "imageloadSucess", false);
        }
        Log.i("--->", "" + ex.getMessage());
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }

    final SplashActivity activity;
}

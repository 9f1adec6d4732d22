/*
 * Base handler that holds the credentials and the Activity which subclasses pass to their SDKs.
 * Its setup does nothing, so each platform subclass overrides it to start a share. The setters
 * must run before setup: the QQ and Weibo handlers read the app key and the WeChat handler reads
 * the app id.
 */
package com.dramevel.snslib.share;

import android.app.Activity;

public class ShareHandler implements Sharer {
    private String appId = "";
    private String appKey = "";
    private String appSecret = "";
    /**
     * Null until setActivity is called; the QQ, WeChat and Weibo handlers pass it straight into
     * SDK calls.
     */
    private Activity activity;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setup(ShareParams params) {

    }
}

/*
 * Stand-in for the WeChat open SDK's WXAPIFactory and client (not served). Requests go to the
 * WeChat app (package com.tencent.mm) as an intent carrying the request; without WeChat they are
 * refused (false). WeChat's side answers a request through answer(), which starts the asking
 * app's <package>.wxapi.WXEntryActivity with the answer intent, as WeChat does; handleIntent
 * reads it.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String ACTION_REQUEST = "com.tencent.mm.opensdk.REQUEST";

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            private String registeredId;

            @Override
            public boolean registerApp(String id) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                registeredId = id;
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // No checkArgs runs first, while the WeChat SDK's sendReq returns false for a
                // request that fails it, such as one with no message.
                if (!isWXAppInstalled() || registeredId == null) {
                    return false;
                }
                Bundle bundle = new Bundle();
                req.toBundle(bundle);
                Intent intent = new Intent(ACTION_REQUEST).setPackage(WECHAT_PACKAGE).putExtras(bundle)
                        .putExtra("appId", registeredId).putExtra("package", context.getPackageName())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("errCode")) {
                    return false;
                }
                // Always a SendAuth.Resp, while the WeChat SDK builds the answer type named by the
                // intent's command type.
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("errCode", 0);
                resp.errStr = intent.getStringExtra("errStr");
                resp.transaction = intent.getStringExtra("transaction");
                resp.code = intent.getStringExtra("code");
                resp.state = intent.getStringExtra("state");
                handler.onResp(resp);
                return true;
            }
        };
    }

    /**
     * WeChat's side: answers the request intent sendReq started (errCode, and the code of a
     * login) by starting the asking app's WXEntryActivity.
     */
    public static void answer(Context context, Intent request, int errCode, String code) {
        String app = request.getStringExtra("package");
        Intent answer = new Intent().setClassName(app, app + ".wxapi.WXEntryActivity")
                .putExtra("errCode", errCode).putExtra("code", code)
                .putExtra("state", request.getStringExtra("state"))
                .putExtra("transaction", request.getStringExtra("transaction"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(answer);
    }
}

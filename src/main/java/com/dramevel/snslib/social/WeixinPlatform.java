/*
 * Runs WeChat login. Selecting the platform builds the WeChat API with the app key and, when
 * WeChat is installed, registers the app and sends an auth request for the user-info scope.
 * WeChat's reply later arrives as an Intent that must be passed to handleIntent, after
 * onPlatformSelected has set api and listener. A success hands the returned code to the listener's
 * onUrlLoaded, a user cancel goes to onCancel, and any other error code goes to onFailure with
 * WeChat's code and text.
 */
package com.dramevel.snslib.social;

import android.content.Intent;

import com.dramevel.snslib.platform.Platform;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat handler: asks WeChat to log in when selected (a toast asks to install WeChat when it is
 * missing); WeChat's answer comes back through handleIntent and its code goes to onUrlLoaded.
 */
public class WeixinPlatform extends BaseAuthHandler {
    private IWXAPI api;
    private AuthListener listener;

    @Override
    public void onPlatformSelected(AuthListener listener) {
        super.onPlatformSelected(listener);
        this.listener = listener;
        api = WXAPIFactory.createWXAPI(getActivity(), getAppKey());
        if (!api.isWXAppInstalled()) {
            // The toast runs on the UI thread, and the early return means no auth request is sent.
            getActivity().runOnUiThread(new WeixinNotInstalledToast(this));
            return;
        }
        api.registerApp(getAppKey());
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state carries the millisecond clock, so each request gets a different value:
        // "weixin" followed by the current time.
        req.state = "weixin" + System.currentTimeMillis();
        api.sendReq(req);
    }

    @Override
    public void handleIntent(Intent intent) {
        // Intents that arrive before any login was started are ignored, because no API object
        // exists yet.
        if (api == null) {
            return;
        }
        api.handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onResp(BaseResp resp) {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // A successful reply is treated as an auth response, and its code is passed on
                    // for the caller to exchange.
                    listener.onUrlLoaded(((SendAuth.Resp) resp).code, Platform.WEIXIN);
                } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    listener.onCancel();
                } else {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("error_code", resp.errCode);
                    params.put("error_message", resp.errStr);
                    listener.onFailure(params, Platform.WEIXIN);
                }
            }
        });
    }
}

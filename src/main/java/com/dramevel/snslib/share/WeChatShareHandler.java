/*
 * Sends a share request to WeChat through its open SDK. setup creates and registers the API with
 * the app id. It then builds a SendMessageToWX request from WeChatShareParams through
 * WeChatMessageBuilder and sends it at once.
 */
package com.dramevel.snslib.share;

import android.os.Build;
import android.os.StrictMode;

import com.dramevel.snslib.MessageBuilder.WeChatMessageBuilder;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShareHandler extends ShareHandler {

    private IWXAPI api;
    private WeChatShareParams params;

    @Override
    public void setup(ShareParams params) {
        super.setup(params);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        this.api = WXAPIFactory.createWXAPI(this.getActivity(),this.getAppId());
        this.api.registerApp(this.getAppId());

        // The cast throws ClassCastException for any other ShareParams subclass. sendToWeChat
        // depends on this field and on api, so calling it before setup throws
        // NullPointerException.
        this.params = (WeChatShareParams) params;
        sendToWeChat();
    }

    public void sendToWeChat() {

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = makeTransactionId("weixin");
        req.message = WeChatMessageBuilder.build(this.getActivity(),this.params);

        // Only WEIXIN_FRIENDS posts to the timeline; WEIXIN and a null scene send to a chat
        // session.
        if (this.params.getScene() == WeChatScene.WEIXIN_FRIENDS) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else
            req.scene = SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }

    /**
     * 生成分享请求的唯一标示
     * @param type 标示前缀，可为 null
     * @return 唯一标示
     */
    private String makeTransactionId(String type) {
        // For example, type "weixin" at millisecond 1234 gives "weixin1234", and a null type gives
        // just "1234".
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}

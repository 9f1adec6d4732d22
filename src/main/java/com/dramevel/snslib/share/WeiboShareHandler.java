/*
 * Shares to Weibo through the Weibo share SDK. setup creates and registers the API with the app
 * key. It then turns any ShareParams, without casting, into a WeiboMultiMessage through
 * WeiboMessageBuilder. The message is sent along with auth details and any stored access token.
 */
package com.dramevel.snslib.share;

import com.dramevel.snslib.weibo.WeiboMessageBuilder;
import com.dramevel.snslib.weibo.WeiboTokenStore;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WeiboShareHandler extends ShareHandler {

    private IWeiboShareAPI weiboApi;

    @Override
    public void setup(ShareParams params) {
        this.weiboApi = WeiboShareSDK.createWeiboAPI(this.getActivity(),this.getAppKey());
        this.weiboApi.registerApp();

        sendMultiMessage(WeiboMessageBuilder.build(params));
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     *
     * @param message   分享消息体
     */
    private void sendMultiMessage(WeiboMultiMessage message) {
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The transaction id is the current time in milliseconds as text, so millisecond 1234
        // gives "1234".
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;

        // Auth details are built from the app key, a redirect address and a comma-separated
        // permission scope list, and travel with the request.
        AuthInfo authInfo = new AuthInfo(this.getActivity(), this.getAppKey(),"http://sns.whalecloud.com/sina2/callback","email,direct_messages_read,direct_messages_write,"
                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog,invitation_write");
        Oauth2AccessToken accessToken = WeiboTokenStore.readAccessToken(this.getActivity());
        // Falls back to an empty token when no stored access token is found.
        String token = "";
        if (accessToken!=null) {token = accessToken.getToken();}

        // The request goes out with an AuthListener constructed around this handler.
        this.weiboApi.sendRequest(this.getActivity(), request, authInfo, token, new AuthListener(this));
    }

}

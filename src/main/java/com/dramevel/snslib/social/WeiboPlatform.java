/*
 * Drives Sina Weibo login. Selecting the platform starts an SSO authorization. Finishing auth
 * rebuilds the same SSO setup and checks the stored access token with a request. The boolean query
 * reports whether a locally stored value is empty. The reply to the token check reaches the
 * AuthStateListener saved by onAuthFinished, so that method must run before the reply arrives.
 * release drops the objects built around the activity.
 */
package com.dramevel.snslib.social;

import android.text.TextUtils;

import com.dramevel.snslib.common.LocalStore;
import com.dramevel.snslib.weibo.AccessTokenRequest;
import com.dramevel.snslib.weibo.WeiboTokenStore;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboPlatform extends BaseAuthHandler {

    /**
     * 微博访问令牌
     */
    Oauth2AccessToken accessToken;

    /**
     * 微博认证信息
     *
     * @see AuthInfo
     * @see SsoHandler
     */
    private AuthInfo authInfo;

    /**
     * 微博分享接口实例
     *
     * @see IWeiboShareAPI
     */
    private IWeiboShareAPI shareApi;

    /**
     * SSO 授权
     */
    private SsoHandler ssoHandler;

    /**
     * One instance serves every token check. It reads the callback field only when a reply
     * arrives, so the callback saved most recently gets the result.
     */
    private WeiboAuthRequestListener requestListener = new WeiboAuthRequestListener();

    /**
     * Set by onAuthFinished and nulled by release.
     */
    private AuthStateListener callback;

    /**
     * 选中平台后，进行授权操作
     * @param listener 授权操作结束的回调接口
     */
    @Override
    public void onPlatformSelected(AuthListener listener) {
        super.onPlatformSelected(listener);
        // The base class records the listener first, then authorization starts.
        authorize(listener);
    }

    /**
     * 进行参数配置，并校验已保存的 accessToken
     * @param callback 校验结果的回调接口
     */
    @Override
    public void onAuthFinished(AuthStateListener callback) {
        super.onAuthFinished(callback);
        this.callback = callback;
        // Comma-separated list of the permissions requested; authorize builds the identical list.
        String scope = "email,direct_messages_read,direct_messages_write,"
                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog," + "invitation_write";
        authInfo = new AuthInfo(getActivity(), getAppKey(), getRedirectUri(), scope);
        ssoHandler = new SsoHandler(getActivity(), authInfo);
        setSsoHandler(ssoHandler);
        // The token saved by WeiboTokenStore is sent for validation. The outcome arrives later
        // through requestListener.
        AccessTokenRequest accessTokenRequest = new AccessTokenRequest(getActivity(), getAppKey(), WeiboTokenStore.readAccessToken(getActivity()));
        accessTokenRequest.send(requestListener);
    }

    /**
     * 根据本地保存的值回调结果
     *
     * @param callback 回调接口，值为空时 {@link BooleanCallback#onResult(boolean)} 结果为true，否则为false
     */
    @Override
    public void onBooleanResult(BooleanCallback callback) {
        super.onBooleanResult(callback);
        // "".equals treats null as not equal, so a null read also yields false.
        if ("".equals(new LocalStore(getActivity()).read())) {
            callback.onResult(true);
        } else {
            callback.onResult(false);
        }
    }

    /**
     * 授权操作
     *
     * @param listener 授权操作结束后，回调的接口
     */
    private void authorize(AuthListener listener) {
        String scope = "email,direct_messages_read,direct_messages_write,"
                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog," + "invitation_write";
        authInfo = new AuthInfo(getActivity(), getAppKey(), getRedirectUri(), scope);
        ssoHandler = new SsoHandler(getActivity(), authInfo);
        setSsoHandler(ssoHandler);
        // The auth listener gets this platform and the caller's listener so that it can report the
        // SSO result.
        ssoHandler.authorize(new WeiboAuthListener(this, listener));
    }

    /**
     * 校验已保存的 accessToken 的请求回调类。
     * 返回的 "result" 为 true 时回调成功，否则回调失败。
     */
    private class WeiboAuthRequestListener implements RequestListener {

        @Override
        public void onComplete(String response) {
            // A null or empty response calls neither onLoginSuccess nor onLoginFailed.
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject json = new JSONObject(response);
                    String isValid = json.getString("result");
                    // The match ignores case, so "TRUE" counts. The token is marked valid before
                    // success is reported.
                    if ("true".equalsIgnoreCase(isValid)) {
                        WeiboTokenStore.markTokenValid(getActivity());
                        callback.onLoginSuccess();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached when "result" is some other value, is missing, or the JSON is malformed.
                callback.onLoginFailed();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // Any SDK or network exception counts as a failed login.
            callback.onLoginFailed();
        }

    }

    /**
     * 释放引用
     */
    final void release() {
        this.authInfo = null;
        this.accessToken = null;
        this.ssoHandler = null;
        this.callback = null;
        this.shareApi = null;
    }
}

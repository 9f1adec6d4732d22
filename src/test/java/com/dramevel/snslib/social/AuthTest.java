/*
 * Exercises the sign-in handlers for Weibo, Baidu, QQ and WeChat. select() creates a handler
 * through PlatformFactory, sets credentials and starts sign-in with recorder. Each test then
 * answers the pending request taken from the SDK class (SsoHandler, Baidu, BaiduCallbacks,
 * Tencent, UserInfo) the way the remote side would. All three listeners append short strings to
 * the shared events list and recorder keeps the last result map, so one assertion on
 * events.toString() checks both which callbacks fired and in what order.
 */
package com.dramevel.snslib.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.dramevel.snslib.baiduapi.Baidu;
import com.dramevel.snslib.baiduapi.BaiduAuthError;
import com.dramevel.snslib.baiduapi.BaiduCallbacks;
import com.dramevel.snslib.baiduapi.BaiduError;
import com.dramevel.snslib.baiduapi.BaiduOAuth;
import com.dramevel.snslib.platform.Platform;
import com.dramevel.snslib.weibo.WeiboTokenStore;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {
    private Activity activity;
    /**
     * Ordered log of every callback, compared as a whole string so that any extra, missing or
     * reordered call fails.
     */
    private final List<String> events = new ArrayList<String>();
    /**
     * Last map given to onFailure or onComplete; each later call overwrites it.
     */
    private Map<String, Object> result;

    private final AuthListener recorder = new AuthListener() {
        public void onFailure(Map<String, Object> resultMap, Platform type) {
            events.add("failure " + type);
            result = resultMap;
        }

        public void onComplete(Map<String, Object> token, Platform platform) {
            events.add("complete " + platform);
            result = token;
        }

        public void onError() {
            events.add("error");
        }

        public void onCancel() {
            events.add("cancel");
        }

        public void onUrlLoaded(String url, Platform platform) {
            events.add("url " + url);
        }
    };

    private final AuthStateListener state = new AuthStateListener() {
        public void onLoginSuccess() {
            events.add("login success");
        }

        public void onLoginFailed() {
            events.add("login failed");
        }
    };

    private final BooleanCallback authorized = new BooleanCallback() {
        public void onResult(boolean value) {
            events.add("authorized " + value);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private BaseAuthHandler select(Platform platform) {
        BaseAuthHandler handler = PlatformFactory.create(platform);
        handler.setActivity(activity);
        handler.setAppKey("app-key");
        handler.setAppSecret("app-secret");
        // Credentials must already be set here, because onPlatformSelected begins sign-in and
        // registers recorder as the listener.
        handler.onPlatformSelected(recorder);
        return handler;
    }

    /**
     * Only expires_in varies, so the same answer serves as a live token ("3600") or an already
     * expired one ("-10").
     */
    private static Bundle weiboAnswer(String expiresIn) {
        Bundle answer = new Bundle();
        answer.putString("uid", "42");
        answer.putString("access_token", "weibo-token");
        answer.putString("expires_in", expiresIn);
        answer.putString("userName", "Wei");
        return answer;
    }

    @Test
    public void weiboSignInReportsTheUserAndChangesTheSignInState() {
        BaseAuthHandler handler = select(Platform.SINA_WEIBO);
        // Asked before and after the sign-in completes: the answer goes from true to false around
        // it. The result map renames access_token to accessToken, while uid and userName keep
        // their keys.
        handler.onBooleanResult(authorized);
        SsoHandler.takeRequest().onComplete(weiboAnswer("3600"));
        handler.onBooleanResult(authorized);

        assertEquals("[authorized true, complete SINA_WEIBO, authorized false]", events.toString());
        assertEquals("42", result.get("uid"));
        assertEquals("weibo-token", result.get("accessToken"));
        assertEquals("Wei", result.get("userName"));
    }

    @Test
    public void weiboTokenCheckPassesOnlyForAKeptUnexpiredToken() {
        BaseAuthHandler handler = PlatformFactory.create(Platform.SINA_WEIBO);
        handler.setActivity(activity);
        // No token has been kept yet, so the check fails.
        handler.onAuthFinished(state);

        // A stored token with a negative expiry still fails; only the token stored with 3600
        // passes.
        WeiboTokenStore.writeAccessToken(activity, Oauth2AccessToken.parseAccessToken(weiboAnswer("-10")));
        handler.onAuthFinished(state);

        WeiboTokenStore.writeAccessToken(activity, Oauth2AccessToken.parseAccessToken(weiboAnswer("3600")));
        handler.onAuthFinished(state);
        assertEquals("[login failed, login failed, login success]", events.toString());
    }

    @Test
    public void baiduErrorsReachTheListenerAsAMap() {
        BaiduAuth auth = (BaiduAuth) select(Platform.BAIDU);
        // Takes the Baidu listener registered by select and answers it directly.
        BaiduOAuth.AuthorizeListener baidu = Baidu.takeRequest();
        // An auth error carries its code as a string under error_code, with the description under
        // error_message.
        baidu.onFailure(new BaiduAuthError("access_denied", "denied"));
        assertEquals("[failure BAIDU]", events.toString());
        assertEquals("access_denied", result.get("error_code"));
        assertEquals("denied", result.get("error_message"));

        // A BaiduError uses the same keys, but its code arrives as the int 100, not a string.
        // After this error the handler's client and listener are both null.
        baidu.onError(new BaiduError(100, "invalid parameter"));
        assertEquals(100, result.get("error_code"));
        assertEquals("invalid parameter", result.get("error_message"));
        assertNull(auth.baiduClient);
        assertNull(auth.listener);
    }

    @Test
    public void baiduLoginReportsTheUserAndLogoutEndsIt() {
        BaiduAuth auth = (BaiduAuth) select(Platform.BAIDU);
        Bundle answer = new Bundle();
        answer.putString("access_token", "baidu-token");
        // Login success alone reports nothing; the user info JSON then supplies uid and uname, and
        // the completion shows only after idling the main looper.
        Baidu.takeRequest().onLoginSuccess(answer);
        BaiduCallbacks.takeRequest().onComplete("{\"uid\":\"7\",\"uname\":\"Du\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[complete BAIDU]", events.toString());
        assertEquals("7", result.get("uid"));
        assertEquals("baidu-token", result.get("accessToken"));
        assertEquals("Du", result.get("userName"));

        // After the completed login the check reports true and onAuthFinished reports success; the
        // next check reports false.
        auth.onBooleanResult(authorized);
        auth.onAuthFinished(state);
        auth.onBooleanResult(authorized);
        assertEquals("[complete BAIDU, authorized true, login success, authorized false]", events.toString());
    }

    @Test
    public void qqUserInfoWithoutNicknameReportsNothing() throws Exception {
        QqPlatform qq = (QqPlatform) select(Platform.QQ);
        // The openid of this login reply later becomes the uid in the result.
        Tencent.takeRequest().onComplete(new JSONObject("{\"openid\":\"OPEN\",\"access_token\":\"qq-token\",\"expires_in\":\"7776000\"}"));

        IUiListener userInfo = UserInfo.takeRequest();
        // A user info reply without nickname produces no callback, and the handler still accepts a
        // later reply.
        userInfo.onComplete(new JSONObject("{\"gender\":\"男\"}"));
        assertTrue(events.isEmpty());

        userInfo.onComplete(new JSONObject("{\"nickname\":\"Q\"}"));
        assertEquals("[complete QQ]", events.toString());
        assertEquals("OPEN", result.get("uid"));
        assertEquals("qq-token", result.get("accessToken"));
        assertEquals("Q", result.get("userName"));
        // The listener is cleared once complete has been reported.
        assertNull(qq.listener);
    }

    @Test
    public void weChatMissingShowsTheInstallToast() {
        // The WeChat client is not installed here, so selecting it shows the install toast and
        // calls no listener.
        select(Platform.WEIXIN);
        assertEquals("请先安装微信客户端再操作", ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());
    }
}

/*
 * Drives each share handler under Robolectric and checks the Intent it starts. The share helper
 * creates a handler through ShareFactory and gives it an app id, key and activity. It then calls
 * setup with the params, runs the main looper and returns the next started activity, so a test
 * must install the target package before expecting an Intent. For WeChat and QQ the scene in the
 * params decides the extras and the action. Weibo joins the title and content into one text, and
 * Baidu starts nothing.
 */
package com.dramevel.snslib.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dramevel.snslib.platform.Platform;
import com.dramevel.snslib.platform.ShareType;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through its lifecycle, so the handler gets a live activity to
        // start Intents from.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Registers the package with the shadow PackageManager so lookups of that package name
     * succeed; both PackageInfo and its ApplicationInfo carry the name.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private Intent share(Platform platform, ShareParams params) {
        ShareHandler handler = ShareFactory.createHandler(platform);
        handler.setAppId("wx-app");
        handler.setAppKey("app-key");
        handler.setActivity(activity);
        // Credentials and the activity are all set before setup, which is the call that builds and
        // sends the share request.
        handler.setup(params);
        // Runs any work setup posted to the main looper before the started Intent is read.
        // getNextStartedActivity returns null when nothing was started, which the Baidu case
        // relies on.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private WeChatShareParams weChatParams(WeChatScene scene) {
        WeChatShareParams params = new WeChatShareParams(scene, ShareType.SHARE_WEB_PAGE);
        params.setTitle("Page");
        params.setContent("http://page.example/a");
        // A 400 by 300 ARGB bitmap gives the handler an image to turn into the thumbData bytes
        // asserted below.
        params.setImage(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        return params;
    }

    @Test
    public void weChatMomentsShareSendsThePageToWeChat() {
        install("com.tencent.mm");
        // WEIXIN_FRIENDS is expected to map to the timeline scene, not the chat scene.
        Intent intent = share(Platform.WEIXIN, weChatParams(WeChatScene.WEIXIN_FRIENDS));

        assertEquals("com.tencent.mm", intent.getPackage());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, intent.getIntExtra("scene", -1));
        assertEquals("Page", intent.getStringExtra("title"));
        assertEquals("http://page.example/a", intent.getStringExtra("webpageUrl"));
        assertEquals("wx-app", intent.getStringExtra("appId"));
        // Only the fixed prefix of the transaction string is checked.
        assertTrue(intent.getStringExtra("transaction").startsWith("weixin"));
        assertNotNull(intent.getByteArrayExtra("thumbData"));
    }

    @Test
    public void weChatChatSceneAndNullGoToChat() {
        install("com.tencent.mm");
        assertEquals(SendMessageToWX.Req.WXSceneSession, share(Platform.WEIXIN, weChatParams(WeChatScene.WEIXIN)).getIntExtra("scene", -1));
        // A null scene falls back to the chat scene, the same as WEIXIN.
        assertEquals(SendMessageToWX.Req.WXSceneSession, share(Platform.WEIXIN, weChatParams(null)).getIntExtra("scene", -1));
    }

    @Test
    public void qqSceneChoosesFriendOrZone() {
        install("com.tencent.mobileqq");
        // The QQ scene uses the SHARE_TO_QQ action, where imageUrl travels as a single string.
        QQShareParams friend = new QQShareParams(QQScene.QQ, ShareType.SHARE_WEB_PAGE);
        friend.setTitle("Page");
        friend.setTargetUrl("http://page.example/a");
        friend.setContent("About the page");
        friend.setImageUrl("http://page.example/a.png");
        Intent intent = share(Platform.QQ, friend);
        assertEquals("com.tencent.tauth.SHARE_TO_QQ", intent.getAction());
        assertEquals("http://page.example/a", intent.getStringExtra("targetUrl"));
        assertEquals("About the page", intent.getStringExtra("summary"));
        assertEquals("http://page.example/a.png", intent.getStringExtra("imageUrl"));

        // A null scene selects the zone action, where imageUrl travels as a string list with one
        // entry.
        QQShareParams zone = new QQShareParams(null, ShareType.SHARE_WEB_PAGE);
        zone.setTitle("Page");
        zone.setTargetUrl("http://page.example/a");
        zone.setContent("About the page");
        zone.setImageUrl("http://page.example/a.png");
        intent = share(Platform.QQ, zone);
        assertEquals("com.tencent.tauth.SHARE_TO_QZONE", intent.getAction());
        assertEquals("http://page.example/a", intent.getStringExtra("targetUrl"));
        assertEquals("About the page", intent.getStringExtra("summary"));
        assertEquals(Arrays.asList("http://page.example/a.png"), intent.getStringArrayListExtra("imageUrl"));
    }

    @Test
    public void weiboPostsTitleAndPageAndBaiduDoesNothing() {
        ShareParams params = new ShareParams(ShareType.SHARE_WEB_PAGE);
        params.setTitle("Page");
        params.setContent("http://page.example/a");
        install("com.sina.weibo");
        Intent intent = share(Platform.SINA_WEIBO, params);
        // The Weibo text is the title, one space, then the content; the token extra is the empty
        // string.
        assertEquals("Page http://page.example/a", intent.getStringExtra("text"));
        assertEquals("", intent.getStringExtra("token"));

        // A Baidu handler is created but starts no activity, so share returns null.
        assertTrue(ShareFactory.createHandler(Platform.BAIDU) instanceof BaiduShareHandler);
        assertNull(share(Platform.BAIDU, params));
    }

    @Test(expected = NullPointerException.class)
    public void noPlatformThrows() {
        // A null platform ends in NullPointerException rather than a default handler.
        ShareFactory.createHandler(null);
    }
}

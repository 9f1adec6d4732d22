/*
 * Picks the WeChat scene for the platform, has the activity build the base share params, adds the
 * summary and image, then has the activity send them to WeChat.
 */
package com.drararia.browser.utils;

import com.drararia.browser.BrowerseActivity;
import com.dramevel.snslib.platform.Platform;
import com.dramevel.snslib.share.WeChatScene;
import com.dramevel.snslib.share.WeChatShareParams;

/**
 * Shares a web page to WeChat (a chat or the moments) through the social library, with the
 * configured WeChat app id.
 */
public class ShareUtil {

    /**
     * The activity builds the page's share params (its title and address from the WebView, the
     * app icon); the title and url given are the WebView's own.
     */
    public static void share(BrowerseActivity activity, SharePlatform platform, String title, String description,
                             String url, String imageUrl) {
        // Any value other than WEIXIN_FRIENDS, null included, shares to a chat.
        WeChatScene scene = platform == SharePlatform.WEIXIN_FRIENDS ? WeChatScene.WEIXIN_FRIENDS : WeChatScene.WEIXIN;
        WeChatShareParams params = activity.buildShareParams(scene);
        // Set after buildShareParams, so the summary and image replace any the activity put there.
        params.setSummary(description);
        params.setImageUrl(imageUrl);
        // WeChat shares need only the app id
        activity.share(SharedPrefsHelper.getStringMapped(activity, SharedPrefsHelper.WX_APP_ID, ""), null, Platform.WEIXIN, params);
    }
}

package com.drararia.browser.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drararia.browser.BrowerseActivity;
import com.drararia.browser.R;
import com.dramevel.snslib.platform.Platform;
import com.dramevel.snslib.platform.ShareType;
import com.dramevel.snslib.share.WeChatScene;
import com.dramevel.snslib.share.WeChatShareParams;

/**
 * Shares a web page to WeChat (a chat or the moments) through the social library, with the
 * configured WeChat app id.
 */
public class ShareUtil {

    public static void share(BrowerseActivity activity, SharePlatform platform, String title, String description,
                             String url, String imageUrl) {
        WeChatScene scene = platform == SharePlatform.WEIXIN_FRIENDS ? WeChatScene.WEIXIN_FRIENDS : WeChatScene.WEIXIN;
        WeChatShareParams params = new WeChatShareParams(scene, ShareType.SHARE_WEB_PAGE);
        params.setTitle(title);
        params.setSummary(description);
        params.setTargetUrl(url);
        params.setContent(url);
        params.setImageUrl(imageUrl);
        Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
        params.setImage(icon);
        // WeChat shares need only the app id
        activity.share(SharedPrefsHelper.getStringMapped(activity, SharedPrefsHelper.WX_APP_ID, ""), null, Platform.WEIXIN, params);
    }
}

/*
 * Maps a Platform value to a new auth handler for QQ, Sina Weibo, Baidu or Weixin. Any other value
 * yields null.
 */
package com.dramevel.snslib.social;

import android.util.Log;

import com.dramevel.snslib.platform.Platform;

public class PlatformFactory {
    public static BaseAuthHandler create(Platform platform) {
    	// A null platform throws a NullPointerException here before any handler is chosen.
    	Log.i("param-----------", platform.name());
        return platform == Platform.QQ ? new QqPlatform()
                : platform == Platform.SINA_WEIBO ? new WeiboPlatform()
                : platform == Platform.BAIDU ? new BaiduAuth()
                        : platform == Platform.WEIXIN ? new WeixinPlatform() : null;
    }
}

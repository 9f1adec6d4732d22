package com.dramevel.snslib.share;

import android.util.Log;

import com.dramevel.snslib.platform.Platform;

public class ShareFactory {
    /**
     * 根据platform 选择并返回对应的 shareHandler
     *
     * @param platform 分享平台
     * @return 对应的 ShareHandler，未知平台返回 null
     */
    public static ShareHandler createHandler(Platform platform) {
        // platform.name() runs before any check, so a null platform throws NullPointerException
        // rather than returning null.
        Log.i("param-----------", platform.name());

        if (platform == Platform.QQ) {//QQ
            return new QQShareHandler();
        } else if (platform == Platform.SINA_WEIBO) {//新浪微博
            return new WeiboShareHandler();
        } else if (platform == Platform.BAIDU) {//百度
            return new BaiduShareHandler();
        } else if (platform == Platform.WEIXIN) {//微信相关
            return new WeChatShareHandler();
        }

        // Any other platform gives null, and callers must check for it before calling setup.
        return null;
    }

}

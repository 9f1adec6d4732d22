/*
 * Plain constants; QqPlatform reports its failures with QQ.
 */
package com.dramevel.snslib.platform;

/**
 * The social platforms the share and auth factories know.
 */
public enum Platform {
    QQ,
    SINA_WEIBO,
    BAIDU,
    WEIXIN,
}

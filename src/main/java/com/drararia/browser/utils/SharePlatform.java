/*
 * Two share targets, which ShareUtil maps one to one onto WeChatScene.
 */
package com.drararia.browser.utils;

/**
 * Where the menu shares the page: a WeChat chat or the WeChat moments timeline.
 */
public enum SharePlatform {
    WEIXIN,
    WEIXIN_FRIENDS
}

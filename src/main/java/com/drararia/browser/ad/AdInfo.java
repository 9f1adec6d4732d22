/*
 * Holds the page address and the image address of one ad.
 */
package com.drararia.browser.ad;

/**
 * 广告信息
 */

public class AdInfo {
    public AdInfo() {}
    public String webUrl = "";
    public String imageUrl = "";
}

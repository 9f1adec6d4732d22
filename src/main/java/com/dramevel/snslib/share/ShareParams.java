/*
 * Mutable holder for share content that is handed to a handler's setup. The platform is fixed at
 * construction. Every other field has a setter and starts as an empty string, except image, which
 * starts null. Which fields are used depends on the handler: QQShareHandler reads title,
 * targetUrl, content and imageUrl, while the WeChat and Weibo handlers pass the whole object to
 * their message builders.
 */
package com.dramevel.snslib.share;

import android.graphics.Bitmap;

import com.dramevel.snslib.platform.ShareType;

public class ShareParams {
    /**
     * There is no setter, so this keeps the value given to the constructor.
     */
    private ShareType platform;
    private String title = "";
    private String targetUrl = "";
    private String summary = "";
    /**
     * The only field that defaults to null, so readers must check it before use.
     */
    private Bitmap image = null;
    private String imageUrl = "";
    private String content = "";
    private String extra = "";

    public ShareParams(ShareType platform) {
        this.platform = platform;
    }

    public ShareType getPlatform() {
        return platform;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}

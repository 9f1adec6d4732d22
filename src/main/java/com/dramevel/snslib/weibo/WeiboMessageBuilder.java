/*
 * Turns ShareParams into a WeiboMultiMessage that always has a text part and has an image part
 * only when the params carry an image.
 */
package com.dramevel.snslib.weibo;

import com.dramevel.snslib.share.ShareParams;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Builds a Weibo post from share params: the title and the page URL (content) as its text, and
 * the image when one is set.
 */
public class WeiboMessageBuilder {
    public static WeiboMultiMessage build(ShareParams params) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        // trim drops the joining space when the content is empty, so title "Hi" with content ""
        // gives "Hi".
        textObject.text = (params.getTitle() + " " + params.getContent()).trim();
        message.textObject = textObject;
        if (params.getImage() != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(params.getImage());
            message.imageObject = imageObject;
        }
        return message;
    }
}

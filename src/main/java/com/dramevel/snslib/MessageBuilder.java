/*
 * Holds one builder per platform as static nested classes; the WeChat builder wraps the share's
 * content as a web page link and adds a scaled copy of the image as the thumbnail.
 */
package com.dramevel.snslib;

import android.content.Context;
import android.graphics.Bitmap;

import com.dramevel.snslib.share.ShareParams;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * Builds the platform messages for a share.
 */
public class MessageBuilder {

    /**
     * A WeChat web page message: the page URL (content), title and summary, and the image as
     * its thumbnail.
     */
    public static class WeChatMessageBuilder {
        /**
         * Side length in pixels of the square thumbnail.
         */
        private static final int THUMB_SIZE = 150;

        public static WXMediaMessage build(Context context, ShareParams params) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = params.getContent();
            WXMediaMessage message = new WXMediaMessage(webpage);
            message.title = params.getTitle();
            message.description = params.getSummary();
            // Without an image no thumbData is set; title and description are still filled.
            if (params.getImage() != null) {
                // Scaled to 150 by 150 with filtering, whatever the image's aspect ratio, then
                // compressed as JPEG at quality 85.
                Bitmap thumb = Bitmap.createScaledBitmap(params.getImage(), THUMB_SIZE, THUMB_SIZE, true);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
                message.thumbData = out.toByteArray();
            }
            return message;
        }
    }
}

/* Stand-in for the Sina Weibo SDK's WeiboMultiMessage (not served): a Weibo post's parts. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}

/* Stand-in for the Sina Weibo SDK's TextObject (not served): the text of a Weibo post. */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}

/*
 * Its one operation, setup, takes share parameters and, in the QQ, WeChat and Weibo handlers,
 * starts the share.
 */
package com.dramevel.snslib.share;

public interface Sharer {
     void setup(ShareParams params);
}

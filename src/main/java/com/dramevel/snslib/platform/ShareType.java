/*
 * Has a single constant, so SHARE_WEB_PAGE is the only share kind it can name.
 */
package com.dramevel.snslib.platform;

/**
 * What a share sends; the message builders build a web page message for it.
 */
public enum ShareType {
    SHARE_WEB_PAGE,
}

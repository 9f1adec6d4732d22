/*
 * Adds nothing to ShareHandler, so its setup runs the empty base implementation.
 */
package com.dramevel.snslib.share;

public class BaiduShareHandler extends ShareHandler {
}

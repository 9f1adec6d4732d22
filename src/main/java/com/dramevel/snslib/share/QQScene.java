/*
 * Picks the QQ share target: QQShareHandler shares QQ to QQ and any other value to Qzone.
 */
package com.dramevel.snslib.share;

public enum QQScene {
    /** QQ好友 */
    QQ,
    /** QQ空间 */
    QQ_ZONE,
}

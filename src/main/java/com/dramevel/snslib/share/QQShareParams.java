/*
 * Share params whose QQ scene is fixed at construction; QQShareHandler chooses QQ or Qzone from
 * it.
 */
package com.dramevel.snslib.share;

import com.dramevel.snslib.platform.ShareType;

public class QQShareParams extends ShareParams {
    private QQScene scene;

    public QQShareParams(QQScene scene,ShareType platform) {
        super(platform);
        this.scene = scene;
    }

    public QQScene getScene() {
        return scene;
    }
}

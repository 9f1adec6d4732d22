/*
 * Share params whose WeChat scene is fixed at construction; WeChatShareHandler chooses session or
 * timeline from it.
 */
package com.dramevel.snslib.share;

import com.dramevel.snslib.platform.ShareType;

public class WeChatShareParams extends ShareParams {
	private WeChatScene scene;

	public WeChatShareParams(WeChatScene scene,ShareType platform) {
		super(platform);
		this.scene = scene;
	}

	public WeChatScene getScene() {
		return scene;
	}
}

/*
 * WeChatShareHandler sends WEIXIN_FRIENDS to the timeline and any other value to a chat session.
 */
package com.dramevel.snslib.share;

public enum WeChatScene {
	WEIXIN,             //微信好友
	WEIXIN_FRIENDS,		//微信朋友圈
}

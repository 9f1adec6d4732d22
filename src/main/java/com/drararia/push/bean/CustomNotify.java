/*
 * Carries three public fields that fastjson fills from the same-named JSON keys.
 */
package com.drararia.push.bean;

import com.alibaba.fastjson.JSON;

/**
 * The custom part of a push message: the app ids to show, or the web page to open, and the push id.
 */
public class CustomNotify {
	public String[] appId;
	public String webUrl;
	public int pushId;

	/** Parses the message's custom JSON; null when it is not a JSON object. */
	public static CustomNotify newInstance(String custom) {
		try {
			return JSON.parseObject(custom, CustomNotify.class);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}
}

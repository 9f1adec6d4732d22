/*
 * Only forwards the context to SessionCenter.init, which readies the sessions the delegates use.
 */
package anetwork.channel.http;

import android.content.Context;

import anet.channel.SessionCenter;

/**
 * Sets up the network layer the delegates send through.
 */
public class HttpEnvironment {
	public static void init(Context context) {
		SessionCenter.init(context);
	}
}

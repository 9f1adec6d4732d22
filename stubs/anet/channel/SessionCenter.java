/*
 * Stand-in for Alibaba's anet.channel.SessionCenter (outside code, not served): hands out
 * sessions. It has no SPDY connections, so only HTTP sessions are given.
 */
package anet.channel;

import android.content.Context;

import anet.channel.entity.SessionTypeLevel;
import anet.channel.util.HttpUrl;

public class SessionCenter {
	private static volatile SessionCenter instance;
	final Context context;

	private SessionCenter(Context context) {
		this.context = context;
	}

	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new SessionCenter(context.getApplicationContext());
		}
	}

	public static SessionCenter getInstance() {
		return instance;
	}

	/** Returns a session of that level for the URL, or null when there is none. */
	public Session get(HttpUrl url, SessionTypeLevel level, long timeoutMs) {
		return level == SessionTypeLevel.HTTP ? new Session() : null;
	}
}

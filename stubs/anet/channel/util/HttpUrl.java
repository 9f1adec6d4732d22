/*
 * Stand-in for Alibaba's anet.channel.util.HttpUrl (outside code, not served): a parsed
 * http/https URL.
 */
package anet.channel.util;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpUrl {
	private final String url;
	private final String host;

	private HttpUrl(String url, String host) {
		this.url = url;
		this.host = host;
	}

	/** Returns null unless the text is an http or https URL with a host. */
	public static HttpUrl parse(String url) {
		if (url == null) {
			return null;
		}
		try {
			URL u = new URL(url);
			String scheme = u.getProtocol();
			if (!("http".equals(scheme) || "https".equals(scheme)) || u.getHost().isEmpty()) {
				return null;
			}
			return new HttpUrl(url, u.getHost());
		} catch (MalformedURLException e) {
			return null;
		}
	}

	public String host() {
		return host;
	}

	public String urlString() {
		return url;
	}
}

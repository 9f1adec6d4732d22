/*
 * Built once per dispatch from a ParcelableRequest: the constructor encodes params, then either
 * appends them to the URL or keeps them as the body, and parses the resulting URL. retryTimes,
 * advanced by retry, is the only state that changes afterwards.
 */
package anetwork.channel.entity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import anet.channel.util.HttpUrl;

import anetwork.channel.Param;
import anetwork.channel.aidl.ParcelableRequest;

/**
 * A request as dispatched: its final URL (parameters in the query) or form body (for POST and
 * PUT), its retries left and whether its body goes to one stream or to data events.
 */
public class RemoteRequest {
	private final ParcelableRequest request;
	private final HttpUrl httpUrl;
	private final byte[] body;
	private final int maxRetryTime;
	private final boolean inputStreamMode;
	private int retryTimes;

	/** Throws IllegalArgumentException when the URL is not an http(s) URL. */
	public RemoteRequest(ParcelableRequest request, int maxRetryTime, boolean inputStreamMode) {
		this.request = request;
		this.maxRetryTime = maxRetryTime;
		this.inputStreamMode = inputStreamMode;
		String query = encode(request);
		// Only POST and PUT, matched case-sensitively, carry a body; every other method gets the
		// params in the query.
		boolean hasBody = "POST".equals(request.method) || "PUT".equals(request.method);
		String url = request.url;
		if (query != null && !hasBody) {
			// Example: "/p?a=1" with param b=2 gives "/p?a=1&b=2", while "/p" gives "/p?b=2".
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		// Null when there are no params, even for POST and PUT.
		body = hasBody && query != null ? query.getBytes() : null;
		// Parsed after the query is joined, so the request key includes the params.
		httpUrl = HttpUrl.parse(url);
		if (httpUrl == null) {
			throw new IllegalArgumentException("invalid url: " + url);
		}
	}

	private static String encode(ParcelableRequest request) {
		if (request.params == null || request.params.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (Param param : request.params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Names and values are URL-encoded as UTF-8, so a space becomes '+'.
				sb.append(URLEncoder.encode(param.name(), "UTF-8")).append('=');
				if (param.value() != null) {
					sb.append(URLEncoder.encode(param.value(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	public ParcelableRequest getRequest() {
		return request;
	}

	public String getRequestKey() {
		return httpUrl.urlString();
	}

	public HttpUrl getHttpUrl() {
		return httpUrl;
	}

	public byte[] getBody() {
		return body;
	}

	public boolean isInputStreamMode() {
		return inputStreamMode;
	}

	/** Counts one more retry; false when none are left. */
	public boolean retry() {
		// With maxRetryTime 1 the first call returns true and the second false; with 0 it is
		// always false.
		if (retryTimes >= maxRetryTime) {
			return false;
		}
		retryTimes++;
		return true;
	}
}

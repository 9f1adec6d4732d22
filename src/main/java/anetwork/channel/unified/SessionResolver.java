/*
 * Serves as the Session.Callback of one request: selectSession falls back to a plain HTTP session
 * from SessionCenter when none is given and SPDY is not forced, sendRequest issues the call, and
 * the three callbacks forward to the dispatcher's ListenerCallback. The session used is remembered
 * so a retry goes through it again.
 */
package anetwork.channel.unified;

import java.util.List;
import java.util.Map;

import anet.channel.Session;
import anet.channel.SessionCenter;
import anet.channel.bytes.ByteArray;
import anet.channel.entity.SessionTypeLevel;
import anet.channel.statist.RequestStatistic;
import anet.channel.util.HttpUrl;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.ParcelableRequest;

/**
 * Picks the session a request goes through and sends it there, passing the results to the
 * dispatcher's callback; a request that fails before any answer is sent again while it has
 * retries left.
 */
class SessionResolver implements Session.Callback {
	/** Status of the finish event when no session could be had. */
	static final int ERROR_NO_SESSION = -102;

	final RequestDispatcher requestContext;
	final RequestStatistic statistic;
	private Session session;
	/**
	 * Set by the first response code; from then on a failure is passed on rather than retried, so
	 * a retry never follows an answer the listener has already been given.
	 */
	private boolean answered;

	SessionResolver(RequestDispatcher requestContext, RequestStatistic statistic) {
		this.requestContext = requestContext;
		this.statistic = statistic;
	}

	Session selectSession(Session session, SessionCenter sessionCenter, HttpUrl backupUrl, boolean forceSpdy) {
		if (session == null && !forceSpdy) {
			session = sessionCenter.get(backupUrl, SessionTypeLevel.HTTP, 0);
		}
		return session;
	}

	void sendRequest(Session session, ParcelableRequest request) {
		this.session = session;
		if (session == null) {
			// With no session, the request finishes at once with -102; session stays null, so
			// onFinish does not retry it.
			onFinish(ERROR_NO_SESSION, "no session", statistic);
			return;
		}
		session.request(request.method, requestContext.config.getHttpUrl(), request.headers, requestContext.config.getBody(),
				request.connectTimeout, request.readTimeout, statistic, this);
	}

	@Override
	public void onResponseCode(int code, Map<String, List<String>> headers) {
		answered = true;
		requestContext.callback.onResponseCode(code, headers);
	}

	@Override
	public void onDataReceive(ByteArray data, int total) {
		requestContext.callback.onDataReceiveSize(data, total);
	}

	@Override
	public void onFinish(int code, String msg, RequestStatistic statistic) {
		// Retries only when the code is negative, no response code has come, a session exists and
		// retry() grants one; retry() is checked last, so a retry is counted only when the other
		// checks pass.
		if (code < 0 && !answered && session != null && requestContext.config.retry()) {
			long now = System.currentTimeMillis();
			// Example: a failure 300 ms after start adds 300 to retryCostTime and restarts the
			// clock, so retryCostTime sums the time of the failed attempts.
			statistic.retryCostTime += now - statistic.start;
			statistic.start = now;
			sendRequest(session, requestContext.config.getRequest());
			return;
		}
		requestContext.callback.onFinish(new DefaultFinishEvent(code, msg, statistic));
	}
}

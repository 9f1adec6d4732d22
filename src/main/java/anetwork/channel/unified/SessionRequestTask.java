/*
 * Runnable that asks the session center for a session to the URL at SPDY level, waiting up to 3000
 * ms, and records in the statistic how long that wait took and whether a session came back. It
 * then has the resolver choose the final session, given the backup URL and force flag, and send
 * the context's request on it.
 */
package anetwork.channel.unified;

import anet.channel.Session;
import anet.channel.SessionCenter;
import anet.channel.entity.SessionTypeLevel;
import anet.channel.statist.RequestStatistic;
import anet.channel.util.HttpUrl;

/**
 * 获取session并执行请求的任务
 */
class SessionRequestTask implements Runnable{

	final HttpUrl url;
	final HttpUrl backupUrl;
	final boolean forceSpdy;
	final SessionResolver delegate;
	final SessionCenter sessionCenter;
	final RequestStatistic statistic;

	SessionRequestTask(SessionResolver resolver, SessionCenter sessionCenter, HttpUrl url, RequestStatistic statistic, HttpUrl backupUrl, boolean forceSpdy){
		this.delegate = resolver;
		this.sessionCenter = sessionCenter;
		this.url = url;
		this.statistic = statistic;
		this.backupUrl = backupUrl;
		this.forceSpdy = forceSpdy;
	}

	@Override
	public void run() {

		long start = System.currentTimeMillis();
		Session session = sessionCenter.get(url, SessionTypeLevel.SPDY, 3000L);

		statistic.connWaitTime = System.currentTimeMillis() - start;
		// True only when the SPDY lookup returned a session; the resolver still runs when it is
		// null.
		statistic.spdyRequestSend = session != null;

		Session selectedSession = delegate.selectSession(session, sessionCenter, backupUrl, forceSpdy);

		//发送请求
		delegate.sendRequest(selectedSession, delegate.requestContext.config.getRequest());
	}
}

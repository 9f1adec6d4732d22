/*
 * start stamps a new RequestStatistic with the host and start time, then submits a
 * SessionRequestTask to a shared thread pool; the returned Future lets callers cancel the request.
 * The task's SessionResolver holds this dispatcher so results reach callback.
 */
package anetwork.channel.unified;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import anet.channel.SessionCenter;
import anet.channel.statist.RequestStatistic;
import anet.channel.util.HttpUrl;

import anetwork.channel.entity.ListenerCallback;
import anetwork.channel.entity.NamedThreadFactory;
import anetwork.channel.entity.RemoteRequest;

/**
 * Starts a request on the network threads: a session is found for its URL and the request
 * sent through it, the results going to the callback.
 */
public class RequestDispatcher {
	/**
	 * Cached pool shared by all dispatchers: it adds a daemon thread when none is idle and reuses
	 * idle ones.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory());
	final RemoteRequest config;
	final ListenerCallback callback;

	public RequestDispatcher(RemoteRequest config, ListenerCallback callback) {
		this.config = config;
		this.callback = callback;
	}

	public Future<?> start() {
		HttpUrl url = config.getHttpUrl();
		RequestStatistic statistic = new RequestStatistic(url.host());
		// SessionResolver measures retryCostTime from this start time.
		statistic.start = System.currentTimeMillis();
		// Without a SPDY session the request goes as plain HTTP to the same URL.
		return executor.submit(new SessionRequestTask(new SessionResolver(this, statistic),
				SessionCenter.getInstance(), url, statistic, url, false));
	}
}

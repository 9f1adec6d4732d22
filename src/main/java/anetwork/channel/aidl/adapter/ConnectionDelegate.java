/*
 * Turns the pushed events of a stream-mode request into the blocking Connection calls. Three
 * one-shot latches gate the getters: responseLatch for status and headers, streamLatch for the
 * body stream, finishLatch for the statistics. onFinished releases all three, so a request that
 * fails before any answer still wakes every waiter, leaving headers null when onResponseCode never
 * came. Fields written on event threads are volatile so a getter sees them once its latch opens.
 * setFuture has to be called before a getter can be interrupted, because await cancels through it.
 */
package anetwork.channel.aidl.adapter;

import android.os.RemoteException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import anetwork.channel.StatisticData;
import anetwork.channel.aidl.Connection;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.entity.RemoteRequest;

/**
 * A connection fed by the listener events of its own request (stream mode): status and headers
 * come with the response code, the stream with its first chunk, and the finish event ends all
 * waits, its status replacing the response code.
 */
public class ConnectionDelegate implements Connection, ParcelableNetworkListener {
	private final RemoteRequest config;
	private final CountDownLatch responseLatch = new CountDownLatch(1);
	private final CountDownLatch streamLatch = new CountDownLatch(1);
	private final CountDownLatch finishLatch = new CountDownLatch(1);
	/**
	 * Set by onResponseCode, then overwritten by onFinished, so getStatusCode gives the response
	 * code or the finish code (for example -102 from SessionResolver) depending on whether the
	 * request has ended yet.
	 */
	private volatile int statusCode;
	private volatile Map<String, List<String>> connHeadFields;
	private volatile ParcelableInputStream inputStream;
	private volatile StatisticData statisticData;
	/**
	 * Not volatile; set once by setFuture and read only in await after an interrupt.
	 */
	private ParcelableFuture future;

	public ConnectionDelegate(RemoteRequest config) {
		this.config = config;
	}

	public void setFuture(ParcelableFuture future) {
		this.future = future;
	}

	@Override
	public void onResponseCode(int code, Map<String, List<String>> headers) {
		statusCode = code;
		connHeadFields = headers;
		responseLatch.countDown();
	}

	@Override
	public void onDataReceived(DefaultProgressEvent event) {
		// Stream mode: the body comes through onInputStreamGet.
	}

	@Override
	public void onInputStreamGet(ParcelableInputStream in) {
		inputStream = in;
		streamLatch.countDown();
	}

	@Override
	public void onFinished(DefaultFinishEvent event) {
		// Values are written before the countDowns, and the latch makes them visible to the
		// threads it releases.
		statusCode = event.getHttpCode();
		statisticData = event.getStatisticData();
		finishLatch.countDown();
		// Opening streamLatch and responseLatch too has no effect if they are already at zero, and
		// stops getters from waiting for events that will not come.
		streamLatch.countDown();
		responseLatch.countDown();
	}

	@Override
	public int getStatusCode() throws RemoteException {
		await(responseLatch);
		return statusCode;
	}

	@Override
	public Map<String, List<String>> getConnHeadFields() throws RemoteException {
		await(responseLatch);
		return connHeadFields;
	}

	/** The body stream, or null when the request ended without a body. */
	@Override
	public ParcelableInputStream getInputStream() throws RemoteException {
		await(streamLatch);
		return inputStream;
	}

	@Override
	public StatisticData getStatisticData() throws RemoteException {
		await(finishLatch);
		return statisticData;
	}

	private void await(CountDownLatch latch) throws RemoteException {
		try {
			// No timeout: only an event callback or an interrupt ends this wait.
			latch.await();
		} catch (InterruptedException e) {
			// An interrupted getter cancels the whole request, allowing interruption, before
			// reporting the failure as RemoteException.
			future.cancel(true);
			throw new RemoteException("interrupted waiting for " + config.getRequestKey());
		}
	}
}

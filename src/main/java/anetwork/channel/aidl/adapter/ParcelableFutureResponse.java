/*
 * Thin adapter exposing a java.util.concurrent.Future as a ParcelableFuture; both calls forward
 * with no added state.
 */
package anetwork.channel.aidl.adapter;

import java.util.concurrent.Future;

import anetwork.channel.aidl.ParcelableFuture;

/**
 * The future of a dispatched request.
 */
public class ParcelableFutureResponse implements ParcelableFuture {
	private final Future<?> future;

	public ParcelableFutureResponse(Future<?> future) {
		this.future = future;
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// With true, the thread running the task is interrupted, as Future.cancel defines.
		return future.cancel(mayInterruptIfRunning);
	}

	@Override
	public boolean isDone() {
		return future.isDone();
	}
}

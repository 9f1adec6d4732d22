/*
 * ParcelableFutureResponse implements it by forwarding both calls to a
 * java.util.concurrent.Future.
 */
package anetwork.channel.aidl;

/**
 * The pending work of a request sent with a listener.
 */
public interface ParcelableFuture {
	boolean cancel(boolean mayInterruptIfRunning);

	boolean isDone();
}

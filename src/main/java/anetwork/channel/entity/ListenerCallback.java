/*
 * All three methods submit to SerialExecutorPool under one key, this object's hashCode, so the
 * listener is called off the network thread; every event of this request shares that key.
 */
package anetwork.channel.entity;

import android.os.RemoteException;

import java.util.List;
import java.util.Map;

import anet.channel.bytes.ByteArray;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.ParcelableNetworkListener;

/**
 * Takes a request's results from the network thread and hands them to the listener on the
 * serial pool, keyed by this request, so they arrive in order.
 */
public class ListenerCallback extends Repeater {
	private final ParcelableNetworkListener listener;
	/**
	 * Chunk counter: ++index makes the first chunk 1, the next 2, and so on.
	 */
	private int index;

	public ListenerCallback(ParcelableNetworkListener listener, RemoteRequest config) {
		super(config);
		this.listener = listener;
	}

	public void onResponseCode(final int code, final Map<String, List<String>> headers) {
		SerialExecutorPool.submitKeyed(hashCode(), new Runnable() {
			@Override
			public void run() {
				try {
					listener.onResponseCode(code, headers);
				} catch (RemoteException e) {
				}
			}
		});
	}

	public void onDataReceiveSize(ByteArray data, int total) {
		// The index is taken on the calling thread when the chunk is submitted, so numbers follow
		// arrival order.
		SerialExecutorPool.submitKeyed(hashCode(), new ProgressDispatcher(this, ++index, data, total, listener));
	}

	public void onFinish(DefaultFinishEvent event) {
		SerialExecutorPool.submitKeyed(hashCode(), new FinishNotifier(this, event, listener));
	}
}

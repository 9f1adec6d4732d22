/*
 * Moves each listener call onto a Handler's thread when one is given; the Handler runs posted
 * runnables in order, so events keep their order. With no handler the call runs on the calling
 * thread and a RemoteException reaches the caller; with a handler, post returns at once and the
 * listener's RemoteException goes no further.
 */
package anetwork.channel.aidl.adapter;

import android.os.Handler;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.aidl.ParcelableNetworkListener;

/**
 * Passes a request's events on to a listener, on the handler's thread when one is given
 * (else at once), with the caller's context object set on the finish event.
 */
public class ParcelableNetworkListenerWrapper implements ParcelableNetworkListener {
	private final ParcelableNetworkListener listener;
	private final Handler handler;
	private final Object context;

	public ParcelableNetworkListenerWrapper(ParcelableNetworkListener listener, Handler handler, Object context) {
		this.listener = listener;
		this.handler = handler;
		this.context = context;
	}

	/**
	 * Like Runnable but allowed to throw RemoteException, so the lambdas below can call the
	 * listener directly.
	 */
	private interface Call {
		void run() throws RemoteException;
	}

	private void dispatch(final Call call) throws RemoteException {
		if (handler == null) {
			call.run();
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					call.run();
				} catch (RemoteException e) {
				}
			}
		});
	}

	@Override
	public void onResponseCode(final int code, final Map<String, List<String>> headers) throws RemoteException {
		dispatch(() -> listener.onResponseCode(code, headers));
	}

	@Override
	public void onDataReceived(final DefaultProgressEvent event) throws RemoteException {
		dispatch(() -> listener.onDataReceived(event));
	}

	@Override
	public void onInputStreamGet(final ParcelableInputStream inputStream) throws RemoteException {
		dispatch(() -> listener.onInputStreamGet(inputStream));
	}

	@Override
	public void onFinished(final DefaultFinishEvent event) throws RemoteException {
		// Set before dispatch on the calling thread, so the listener sees the context whichever
		// thread runs the call.
		event.setContext(context);
		dispatch(() -> listener.onFinished(event));
	}
}

/*
 * Implemented by ConnectionDelegate and by ParcelableNetworkListenerWrapper, which forwards to
 * another listener; onFinished is the last call and releases every wait in ConnectionDelegate.
 */
package anetwork.channel.aidl;

import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Gets the events of a request in order: status and headers, the body (as data events, or as
 * one stream in stream mode), then the finish event.
 */
public interface ParcelableNetworkListener {
	void onResponseCode(int code, Map<String, List<String>> headers) throws RemoteException;

	/**
	 * ConnectionDelegate ignores these, taking the body from onInputStreamGet instead.
	 */
	void onDataReceived(DefaultProgressEvent event) throws RemoteException;

	void onInputStreamGet(ParcelableInputStream inputStream) throws RemoteException;

	void onFinished(DefaultFinishEvent event) throws RemoteException;
}

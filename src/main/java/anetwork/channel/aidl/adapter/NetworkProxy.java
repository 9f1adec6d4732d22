/*
 * Chooses the delegate once at construction and never changes it; every method forwards unchanged,
 * so results and exceptions come straight from the chosen RemoteNetwork.
 */
package anetwork.channel.aidl.adapter;

import android.content.Context;
import android.os.RemoteException;

import anetwork.channel.aidl.Connection;
import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.aidl.RemoteNetwork;
import anetwork.channel.http.HttpNetworkDelegate;
import anetwork.channel.unified.UnifiedNetworkDelegate;

/**
 * The caller's side of the network service: passes each request to the delegate of its type,
 * 0 for plain HTTP (no retry), any other for the unified delegate (one retry).
 */
public class NetworkProxy {
	/**
	 * Typed as the RemoteNetwork interface so both delegates are called the same way.
	 */
	private final RemoteNetwork delegate;

	public NetworkProxy(Context context, int type) {
		// Type 0 picks HttpNetworkDelegate; any other value, negatives included, picks an
		// anonymous subclass of UnifiedNetworkDelegate.
		delegate = type == 0 ? new HttpNetworkDelegate(context) : new UnifiedNetworkDelegate(context) {
		};
	}

	public NetworkResponse send(ParcelableRequest request) throws RemoteException {
		return delegate.send(request);
	}

	public ParcelableFuture sendAsync(ParcelableRequest request, ParcelableNetworkListener listener) throws RemoteException {
		return delegate.sendAsync(request, listener);
	}

	public Connection connect(ParcelableRequest request) throws RemoteException {
		return delegate.connect(request);
	}
}

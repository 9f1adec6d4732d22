/*
 * Three ways to issue a ParcelableRequest: send returns a whole NetworkResponse, sendAsync reports
 * to a listener and returns a cancellable future, and connect returns a Connection whose getters
 * block per part.
 */
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The network service's interface: a request sent and answered at once, sent with a listener,
 * or opened as a connection.
 */
public interface RemoteNetwork extends IInterface {
	NetworkResponse send(ParcelableRequest request) throws RemoteException;

	ParcelableFuture sendAsync(ParcelableRequest request, ParcelableNetworkListener listener) throws RemoteException;

	Connection connect(ParcelableRequest request) throws RemoteException;

	/** Base of the service's implementations, a local binder. */
	abstract class Stub extends Binder implements RemoteNetwork {
		@Override
		public IBinder asBinder() {
			// A Stub is its own binder, so local callers get the object itself back.
			return this;
		}
	}
}

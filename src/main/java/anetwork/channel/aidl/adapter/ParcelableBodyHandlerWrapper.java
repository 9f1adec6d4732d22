/*
 * Registers itself under DESCRIPTOR so that asInterface gets the same object back from its binder
 * within one process; BodyHandlerEntry writes that binder into a parcel.
 */
package anetwork.channel.aidl.adapter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A request body handler as a local binder, so it can travel in a parcel.
 */
public class ParcelableBodyHandlerWrapper extends Binder implements IInterface {
	private static final String DESCRIPTOR = "anetwork.channel.aidl.ParcelableBodyHandler";

	public ParcelableBodyHandlerWrapper() {
		attachInterface(this, DESCRIPTOR);
	}

	/** The handler behind the binder, or null when it is not a local handler. */
	public static ParcelableBodyHandlerWrapper asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface local = binder.queryLocalInterface(DESCRIPTOR);
		// A binder from another process, or one registered under another descriptor, gives no
		// local match and so null.
		return local instanceof ParcelableBodyHandlerWrapper ? (ParcelableBodyHandlerWrapper) local : null;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}

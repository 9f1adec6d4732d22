/*
 * Pull-style body reader: callers loop on readArray, using the returned count, until it gives -1,
 * then call close.
 */
package anetwork.channel.aidl;

import android.os.RemoteException;

/**
 * A response body read as it arrives.
 */
public interface ParcelableInputStream {
	/** The body's length as the server gave it, -1 when not given. */
	int length() throws RemoteException;

	/** Reads into the buffer; returns the count read, -1 at the end. */
	int readArray(byte[] buffer) throws RemoteException;

	void close() throws RemoteException;
}

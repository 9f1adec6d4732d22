/*
 * ConnectionDelegate implements this by waiting on latches that its own listener events release.
 */
package anetwork.channel.aidl;

import android.os.RemoteException;

import java.util.List;
import java.util.Map;

import anetwork.channel.StatisticData;

/**
 * An open request: its status, header fields, body stream and, once done, its statistics.
 * Each call waits until the answer has that part.
 */
public interface Connection {
	int getStatusCode() throws RemoteException;

	Map<String, List<String>> getConnHeadFields() throws RemoteException;

	/**
	 * ConnectionDelegate returns null here when the request finished with no stream.
	 */
	ParcelableInputStream getInputStream() throws RemoteException;

	StatisticData getStatisticData() throws RemoteException;
}

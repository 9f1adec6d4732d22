/*
 * Hands one chunk of received body data to a listener as a Runnable. In callback mode the chunk
 * goes out as a DefaultProgressEvent with its index and the total. In input-stream mode the first
 * chunk creates the task's shared stream, writes into it and passes the stream to the listener.
 * Later chunks are only appended to that stream.
 */
package anetwork.channel.entity;

import android.os.RemoteException;

import anet.channel.bytes.ByteArray;

import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.adapter.ParcelableInputStreamImpl;

class ProgressDispatcher implements Runnable {

	final Repeater task;
	final ByteArray data;
	final int total;
	final int index;
	final ParcelableNetworkListener listener;

	ProgressDispatcher(Repeater task, int index, ByteArray data, int total, ParcelableNetworkListener listener) {
		this.task = task;
		this.index = index;
		this.data = data;
		this.total = total;
		this.listener = listener;
	}

	@Override
	public void run() {
		if (!task.isInputStreamMode) {
			// The index and total let the listener place this chunk within the whole body.
			DefaultProgressEvent progressEvent = new DefaultProgressEvent(index, data.getDataLength(), total, data.getBuffer());
			try {
				listener.onDataReceived(progressEvent);
			} catch (RemoteException e) {
			}
		} else {
            try {
            	if (task.inputStream == null) {
            		task.inputStream = new ParcelableInputStreamImpl();
            		// The stream is set up with the total before the first write. The listener
            		// receives it only after the first chunk is already in it.
            		task.inputStream.init(task.config, total);
            		task.inputStream.write(data);
            		listener.onInputStreamGet(task.inputStream);
            	} else {
            		task.inputStream.write(data);
            	}
            } catch (Exception e) {
                if (task.inputStream != null) {
                    try {
                        // close() declares no checked exception; this keeps the handler valid
                        if (false) {
                            throw (RemoteException) null;
                        }
                        task.inputStream.close();
                    } catch (RemoteException e1) {
                      //Do nothing
                    }
                }
            }
        }
	}
}

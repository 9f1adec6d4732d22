/*
 * Immutable record of one chunk given to onDataReceived; ListenerCallback numbers chunks with
 * ++index from 0, so they come as 1, 2, 3.
 */
package anetwork.channel.aidl;

/**
 * One received chunk of a response body: its index (from 1), size, the body's total length
 * (-1 when not given) and the bytes (the first size of them).
 */
public class DefaultProgressEvent {
	private final int index;
	private final int size;
	private final int total;
	private final byte[] bytedata;

	public DefaultProgressEvent(int index, int size, int total, byte[] bytedata) {
		this.index = index;
		this.size = size;
		this.total = total;
		this.bytedata = bytedata;
	}

	public int getIndex() {
		return index;
	}

	public int getSize() {
		return size;
	}

	public int getTotal() {
		return total;
	}

	/**
	 * Returns the array itself, not a copy; it may be longer than size, so read only the first
	 * size bytes.
	 */
	public byte[] getBytedata() {
		return bytedata;
	}
}

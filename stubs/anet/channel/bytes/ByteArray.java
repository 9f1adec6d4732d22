/*
 * Stand-in for Alibaba's anet.channel.bytes.ByteArray (outside code, not served): a buffer and
 * the count of bytes in it.
 */
package anet.channel.bytes;

import java.io.IOException;
import java.io.InputStream;

public class ByteArray {
	private final byte[] buffer;
	private int dataLength;

	ByteArray(int size) {
		buffer = new byte[size];
	}

	public byte[] getBuffer() {
		return buffer;
	}

	public int getDataLength() {
		return dataLength;
	}

	/** Fills the buffer with one read; returns the count read, -1 at the end of the stream. */
	public int readFrom(InputStream in) throws IOException {
		dataLength = in.read(buffer, 0, buffer.length);
		return dataLength;
	}
}

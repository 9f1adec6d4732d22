/*
 * Stand-in for Alibaba's anet.channel.bytes.ByteArrayPool (outside code, not served): hands out
 * buffers; nothing gives them back, so each one is new.
 */
package anet.channel.bytes;

public class ByteArrayPool {
	public static class Holder {
		public static final ByteArrayPool INSTANCE = new ByteArrayPool();
	}

	public ByteArray retrieve(int size) {
		return new ByteArray(size);
	}
}

/*
 * Stand-in for Alibaba's anet.channel.bytes.ByteArrayPool (outside code, not served): hands out
 * buffers, reusing one given back that is large enough.
 */
package anet.channel.bytes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ByteArrayPool {
	public static class Holder {
		public static final ByteArrayPool INSTANCE = new ByteArrayPool();
	}

	private final List<ByteArray> free = new ArrayList<ByteArray>();

	public synchronized ByteArray retrieve(int size) {
		for (Iterator<ByteArray> it = free.iterator(); it.hasNext(); ) {
			ByteArray array = it.next();
			if (array.getBuffer().length >= size) {
				it.remove();
				return array;
			}
		}
		return new ByteArray(size);
	}

	/** Gives a buffer back for a later retrieve. */
	public synchronized void refund(ByteArray array) {
		free.add(array);
	}
}

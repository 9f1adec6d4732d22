/*
 * Queue-backed body stream: the network side calls write for each chunk and writeEnd once, and
 * readArray drains the current chunk before taking the next. One shared END marker from the pool
 * ends the stream and is matched by identity, never by content.
 */
package anetwork.channel.aidl.adapter;

import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import anet.channel.bytes.ByteArray;
import anet.channel.bytes.ByteArrayPool;

import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.entity.RemoteRequest;

/**
 * A response body stream: chunks are written as they arrive and read in order. A read waits for
 * the next chunk up to twice the request's read timeout, as the network read gives up after one.
 */
public class ParcelableInputStreamImpl implements ParcelableInputStream {
	private static final ByteArray END = ByteArrayPool.Holder.INSTANCE.retrieve(0);
	private final LinkedBlockingQueue<ByteArray> chunks = new LinkedBlockingQueue<ByteArray>();
	private volatile boolean closed;
	private ByteArray current;
	private int offset;
	private int length;
	private int readTimeout;

	/**
	 * Has to run before the first read: until then readTimeout is 0 and poll fails at once. A read
	 * timeout of 10000 gives 20000 ms per chunk.
	 */
	public void init(RemoteRequest config, int length) {
		this.length = length;
		this.readTimeout = 2 * config.getRequest().readTimeout;
	}

	public void write(ByteArray data) {
		// After close, new chunks are dropped so they do not pile up behind END.
		if (!closed) {
			chunks.offer(data);
		}
	}

	public void writeEnd() {
		chunks.offer(END);
	}

	@Override
	public int length() {
		return length;
	}

	@Override
	public int readArray(byte[] buffer) throws RemoteException {
		try {
			// Skips exhausted and zero-length chunks; END stays current once reached, so later
			// reads also return -1.
			while (current != END && (current == null || offset == current.getDataLength())) {
				current = chunks.poll(readTimeout, TimeUnit.MILLISECONDS);
				offset = 0;
				if (current == null) {
					throw new RemoteException("read timeout");
				}
			}
		} catch (InterruptedException e) {
			throw new RemoteException("read interrupted");
		}
		if (current == END) {
			return -1;
		}
		// Example: a 4096-byte chunk read with a 1000-byte buffer gives 1000, 1000, 1000, 1000 and
		// 96 over five reads.
		int count = Math.min(buffer.length, current.getDataLength() - offset);
		System.arraycopy(current.getBuffer(), offset, buffer, 0, count);
		offset += count;
		return count;
	}

	/** Drops the unread chunks and ends the stream. */
	@Override
	public void close() {
		closed = true;
		chunks.clear();
		chunks.offer(END);
	}
}

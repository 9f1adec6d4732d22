/*
 * Daemon threads do not keep the process alive; the shared counter keeps names unique across all
 * factories, for example anet-1, anet-2.
 */
package anetwork.channel.entity;

import java.util.concurrent.ThreadFactory;

/**
 * Makes daemon threads named "anet-N", numbered by SerialExecutorPool.counter.
 */
public class NamedThreadFactory implements ThreadFactory {
	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new Thread(r, "anet-" + SerialExecutorPool.counter.incrementAndGet());
		thread.setDaemon(true);
		return thread;
	}
}

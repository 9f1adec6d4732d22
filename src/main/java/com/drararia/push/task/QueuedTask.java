/*
 * Base for work handed to Dispatcher. Subclasses implement execute, and the task carries the
 * posting delay, the execution type TaskHandler switches on (TYPE_DEFERRED by default), an
 * optional start/finish callback and the message id Dispatcher assigns.
 */
package com.drararia.push.task;

/**
 * 队列任务，由 {@link Dispatcher} 调度
 */
public abstract class QueuedTask {
	/**
	 * Overwritten by Dispatcher on every dispatch.
	 */
	private int what;

	public int getType() {
		return type;
	}

	public TaskCallback getCallback() {
		return callback;
	}

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	private long delay = 0;
	private int type = Dispatcher.TYPE_DEFERRED;// 执行类型
	private TaskCallback callback;

	public QueuedTask() {

	}

	/**
	 * The delay is in milliseconds.
	 */
	public QueuedTask(int delay) {
		setDelay(delay);
	}

	public abstract void execute();

	public void setCallback(TaskCallback callback) {
		this.callback = callback;
	}

	/**
	 * 设置任务的类型{@link Dispatcher#TYPE_IMMEDIATE},{@link Dispatcher#TYPE_DEFERRED}
	 * ,{@link Dispatcher#TYPE_THREAD}
	 */
	public void setType(int type) {
		this.type = type;
	}

	public int getWhat() {
		return what;
	}

	public void setWhat(int what) {
		this.what = what;
	}

}

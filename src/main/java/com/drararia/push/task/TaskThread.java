/*
 * Worker thread for TYPE_THREAD tasks; it runs execute and then onFinish.
 */
package com.drararia.push.task;

class TaskThread extends Thread {
	final TaskHandler handler;
	final QueuedTask task;
	final TaskCallback callback;

	TaskThread(TaskHandler handler, QueuedTask task, TaskCallback callback) {
		this.handler = handler;
		this.task = task;
		this.callback = callback;
	}

	@Override
	public void run() {
		// An exception here ends the thread without onFinish; TaskHandler's catch does not cover
		// it.
		task.execute();
		if (callback != null) {
			callback.onFinish();
		}
	}
}

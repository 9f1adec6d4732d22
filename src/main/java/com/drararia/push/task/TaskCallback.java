/*
 * Start and finish hooks that TaskHandler and TaskThread call around QueuedTask.execute.
 */
package com.drararia.push.task;

interface TaskCallback {
	/**
	 * 异步任务结束回调
	 */
	public void onFinish();

	/**
	 * 异步任务开始回调
	 */
	public void onStart();

}

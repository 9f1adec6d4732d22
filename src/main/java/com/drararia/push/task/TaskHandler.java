/*
 * Main-looper Handler that runs each QueuedTask posted by Dispatcher. TYPE_IMMEDIATE,
 * TYPE_DEFERRED and unknown types all call execute on the main thread between onStart and
 * onFinish. TYPE_THREAD calls onStart here and hands execute and onFinish to a new TaskThread, so
 * onFinish then runs off the main thread.
 */
package com.drararia.push.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TaskHandler extends Handler {

	final Dispatcher dispatcher;

	TaskHandler(Dispatcher dispatcher, Looper mainLooper) {
		super(mainLooper);
		this.dispatcher = dispatcher;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			QueuedTask task = (QueuedTask) msg.obj;
			TaskCallback taskCallback = task.getCallback();

			switch (task.getType()) {

			// 立刻任务
			case Dispatcher.TYPE_IMMEDIATE:
				if (taskCallback != null) {
					taskCallback.onStart();
				}
				task.execute();
				if (taskCallback != null) {
					taskCallback.onFinish();
				}
				break;

			// 延迟，主线程执行
			case Dispatcher.TYPE_DEFERRED:
				if (taskCallback != null) {
					taskCallback.onStart();
				}
				task.execute();
				if (taskCallback != null) {
					taskCallback.onFinish();
				}
				break;

			// 延迟，线程执行
			case Dispatcher.TYPE_THREAD:
				if (taskCallback != null) {
					taskCallback.onStart();
				}
				Thread thread = new TaskThread(this, task, taskCallback);
				thread.start();
				break;

			default:
				if (taskCallback != null) {
					taskCallback.onStart();
				}
				task.execute();
				if (taskCallback != null) {
					taskCallback.onFinish();
				}

				break;

			}
		} catch (Exception e) {
			// An exception from a task or callback is printed and swallowed here, so onFinish is
			// skipped when execute throws on the main thread.
			e.printStackTrace();
		}

	}
}

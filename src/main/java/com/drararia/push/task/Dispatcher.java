/*
 * Singleton that queues QueuedTask objects on a TaskHandler bound to the main looper. dispatch
 * gives each task a message id and posts it at once or after its delay; TaskHandler later runs it
 * according to its type.
 */
package com.drararia.push.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Random;

public class Dispatcher {

	private static Dispatcher instance;

	private Context context;

	private Handler handler;// 实际队列处理对象

	public static final int TYPE_IMMEDIATE = 1;// 立刻执行
	public static final int TYPE_DEFERRED = 2;// 主线程延迟执行
	public static final int TYPE_THREAD = 3;// 另起线程执行

	/**
	 * 向队列添加一个异步任务
	 */
	public void dispatch(QueuedTask task) {
		// Because + binds tighter than &, the id is currentTimeMillis masked with 0xffff plus a
		// random 0–254, so ids stay within 0–65789 and can repeat.
		int uid = new Long(System.currentTimeMillis() & 0xffff + new Random().nextInt(255)).intValue();
		task.setWhat(uid);
		Message msg = handler.obtainMessage(task.getWhat(), task);
		// The delay is in milliseconds; zero posts the message without delay.
		if (task.getDelay() == 0) {
			handler.sendMessage(msg);
		} else {
			handler.sendMessageDelayed(msg, task.getDelay());
		}
	}

	private Dispatcher(Context context) {
		this.context = context;
		handler = new TaskHandler(this, context.getMainLooper());
	}

	public static synchronized Dispatcher getInstance(Context ctx) {
		if (instance == null) {
			instance = new Dispatcher(ctx);
		}
		return instance;
	}

}

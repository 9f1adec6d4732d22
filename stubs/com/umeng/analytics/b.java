/*
 * Stand-in for the Umeng analytics SDK's internal helper `b`: the worker that runs the SDK's
 * tasks one after another, and the checks the log sending calls.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class b {
    /** A message bigger than this isn't sent. */
    private static final int MAX_MESSAGE = 1024 * 1024;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "analytics-worker");
        t.setDaemon(true);
        return t;
    });

    /** Runs the task on the worker. */
    public void a(g task) {
        worker.execute(task::a);
    }

    /** This device's delay within the latency window, spread by its id. */
    public static long a(int window, String deviceId) {
        return window <= 0 ? 0 : Math.floorMod(deviceId == null ? 0 : deviceId.hashCode(), window);
    }

    /** True when the message is too big to send (it is dropped). */
    public static boolean a(Context context, byte[] message) {
        return message != null && message.length > MAX_MESSAGE;
    }
}

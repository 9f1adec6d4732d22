/*
 * Delivers named events to registered objects by reflection. post scans each subscriber's class
 * hierarchy for methods annotated with a matching event name and queues one call per match. Sticky
 * posts run through the bus Handler; the others run on a single background thread. Subscribers are
 * keyed by simple class name, so register and unregister bracket an object's life, as SplashAd
 * does on attach and detach.
 */
package com.drararia.browser.event;

import android.os.Handler;
import android.support.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

public class EventBus {

    public static boolean enabled = false;
    private final static String TAG = EventBus.class.getSimpleName();

    private static EventBus instance;

    /**
     * Creates the single bus lazily; it is synchronized so two threads cannot each build one.
     */
    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    private EventBus() {}

    private ConcurrentHashMap<String, Object> subscribers = new ConcurrentHashMap<>();

    /**
     * new Handler() binds to the Looper of the thread that first calls getInstance, so sticky
     * calls run on that thread.
     */
    private Handler mainHandler = new Handler();

    public Handler getHandler() {
        return mainHandler;
    }

    /**
     * With one worker thread, non-sticky calls run one at a time in the order they were posted.
     */
    public ThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

    class SubscriberCall implements Runnable {
        Object target;
        Method method;
        Object[] args;

        public SubscriberCall(Object target, Method method, Object[] args) {
            this.target = target;
            this.method = method;
            this.args = args;
        }

        @Override
        public void run() {
            try {
                // Wrapping args in a one-element array passes the whole array as the single
                // varargs parameter; for example, post(e, false, a, b) gives the method args = {a,
                // b}. Exceptions thrown by the subscriber arrive wrapped and are only printed.
                method.invoke(target, new Object[]{args});
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A second object with the same simple class name replaces the first in the map.
     */
    public void register(@NonNull Object subscriber) {
        String key = subscriber.getClass().getSimpleName();
        subscribers.put(key, subscriber);
    }

    public void unregister(Object subscriber) {
        // only this instance: another of its class may have registered since
        subscribers.remove(subscriber.getClass().getSimpleName(), subscriber);
    }

    /**
     * Event names match ignoring case, and setAccessible lets private subscriber methods be
     * invoked. Each matching method gets its own queued call; with no subscribers or no match,
     * nothing is queued.
     */
    public void post(String event, Boolean sticky, @NonNull Object...args) {
        for (Map.Entry<String, Object> entry : subscribers.entrySet()) {
            Object target = entry.getValue();
            // the target's own subscribers and those it inherits
            for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
                for (Method method : type.getDeclaredMethods()) {
                    Subscribe anno = method.getAnnotation(Subscribe.class);
                    if (anno != null && anno.event().equalsIgnoreCase(event)) {
                        method.setAccessible(true);
                        SubscriberCall call = new SubscriberCall(target, method, args);
                        if (sticky) {
                            mainHandler.post(call);
                        } else {
                            executor.execute(call);
                        }
                    }
                }
            }
        }
    }
}

package com.drararia.push.task;

import android.os.Looper;

import com.drararia.push.PushTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DispatcherTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private volatile Thread ranOn;

    private QueuedTask task(int type, String name) {
        QueuedTask task = new QueuedTask() {
            public void execute() {
                ranOn = Thread.currentThread();
                events.add(name);
            }
        };
        task.setType(type);
        task.setCallback(new TaskCallback() {
            public void onFinish() {
                events.add(name + ":finish");
            }

            public void onStart() {
                events.add(name + ":start");
            }
        });
        return task;
    }

    @Test public void runsEachTypeWithItsCallbacks() throws Exception {
        PushTests.reset();
        Dispatcher dispatcher = Dispatcher.getInstance(RuntimeEnvironment.getApplication());

        dispatcher.dispatch(task(Dispatcher.TYPE_IMMEDIATE, "now"));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("now:start", "now", "now:finish"), events);

        events.clear();
        QueuedTask later = task(Dispatcher.TYPE_DEFERRED, "later");
        later.setDelay(1000);
        dispatcher.dispatch(later);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(List.of("later:start", "later", "later:finish"), events);

        events.clear();
        dispatcher.dispatch(task(Dispatcher.TYPE_THREAD, "thread"));
        PushTests.waitFor(() -> events.size() == 3);
        assertEquals(List.of("thread:start", "thread", "thread:finish"), events);
        assertNotSame(Looper.getMainLooper().getThread(), ranOn);
    }
}

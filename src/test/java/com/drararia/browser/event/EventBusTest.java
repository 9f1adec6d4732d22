/*
 * Checks EventBus delivery to a method marked with @Subscribe. An event posted as sticky runs on
 * the main looper after the next idle; a non-sticky event runs on the bus's own executor. After
 * unregister nothing reaches the listener, and an event under another name never does.
 */
package com.drararia.browser.event;

import static com.drararia.browser.BrowserTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.drararia.browser.BrowserTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Sticky events run on the main thread, the others on the bus's executor. */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    static class Listener {
        /**
         * A CopyOnWriteArrayList and a volatile thread field, because the executor thread writes
         * them while the test thread reads.
         */
        final List<Object[]> got = new CopyOnWriteArrayList<>();
        volatile Thread thread;

        @Subscribe(event = "pageEvent")
        private void onPage(Object... args) {
            thread = Thread.currentThread();
            got.add(args);
        }
    }

    @Test
    public void stickyRunsOnMainThreadOthersOnTheExecutorUntilUnregistered() throws Exception {
        Listener listener = new Listener();
        EventBus bus = EventBus.getInstance();
        bus.register(listener);
        // The name differs from "pageEvent" only in case and still reaches onPage; true makes the
        // event sticky.
        bus.post("PAGEEVENT", true, "a", 1);
        // Nothing yet: sticky delivery waits on the main looper until it is idled.
        assertTrue(listener.got.isEmpty());
        BrowserTests.idle();
        assertSame(Looper.getMainLooper().getThread(), listener.thread);
        assertEquals("a", listener.got.get(0)[0]);
        assertEquals(1, listener.got.get(0)[1]);

        bus.post("pageEvent", false, "b");
        waitFor(() -> listener.got.size() == 2);
        // Delivered from the executor, so a thread other than the main looper's.
        assertNotSame(Looper.getMainLooper().getThread(), listener.thread);

        bus.unregister(listener);
        bus.post("pageEvent", true, "c");
        bus.post("otherEvent", true, "d");
        BrowserTests.idle();
        // Neither post reached the listener: the first because it was unregistered, the second
        // because of the other event name.
        assertEquals(2, listener.got.size());
    }
}

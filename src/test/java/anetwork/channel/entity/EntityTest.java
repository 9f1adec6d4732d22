/*
 * Checks three pieces of the channel entity code under Robolectric. Keyed tasks must run in
 * submission order, a NamedValue must have a name but not a value, and a BodyHandlerEntry must
 * carry its handler through a Parcel.
 */
package anetwork.channel.entity;

import static org.junit.Assert.*;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import anetwork.channel.aidl.adapter.ParcelableBodyHandlerWrapper;

@RunWith(RobolectricTestRunner.class)
public class EntityTest {
	@Test
	public void keyedTasksRunInSubmitOrder() throws Exception {
		// Synchronized, since the tasks add to it from executor threads.
		final List<Integer> ran = Collections.synchronizedList(new ArrayList<Integer>());
		final CountDownLatch done = new CountDownLatch(40);
		for (int i = 0; i < 40; i++) {
			final int n = i;
			// 3 and -3 share an executor
			SerialExecutorPool.submitKeyed(n % 2 == 0 ? 3 : -3, () -> {
				// Tasks 0, 7, 14, 21, 28 and 35 sleep, which would let a later task overtake them
				// if the queue ran tasks in parallel.
				if (n % 7 == 0) {
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
					}
				}
				ran.add(n);
				done.countDown();
			});
		}
		// All 40 tasks must finish within 10 s before the order is checked.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		for (int i = 0; i < 40; i++) {
			assertEquals(i, (int) ran.get(i));
		}
	}

	@Test
	public void namedValueNeedsName() {
		// A null value is allowed and read back as null.
		assertNull(new NamedValue("a", null).value());
		try {
			new NamedValue(null, "v");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Name may not be null", e.getMessage());
		}
	}

	@Test
	public void bodyHandlerEntryParcelsItsHandler() {
		BodyHandlerEntry entry = new BodyHandlerEntry();
		entry.bodyHandler = new ParcelableBodyHandlerWrapper();
		Parcel parcel = Parcel.obtain();
		entry.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// The test requires the same handler object back after a write and a read from position 0.
		assertSame(entry.bodyHandler, BodyHandlerEntry.CREATOR.createFromParcel(parcel).bodyHandler);
		parcel.recycle();
		// The CREATOR must size new arrays as asked.
		assertEquals(2, BodyHandlerEntry.CREATOR.newArray(2).length);
	}
}

package device.identity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.umeng.analytics.AnalyticsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void crashReportedAndPassedToPreviousHandler() {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passed = new ArrayList<Throwable>();
        List<Throwable> reported = new ArrayList<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed.add(e));
        try {
            CrashHandler handler = new CrashHandler();
            handler.setReporter(reported::add);
            RuntimeException crash = new RuntimeException("boom");
            handler.uncaughtException(Thread.currentThread(), crash);
            assertEquals(Arrays.asList(crash), reported);
            assertEquals(Arrays.asList(crash), passed);

            AnalyticsConfig.CATCH_EXCEPTION = false;
            handler.uncaughtException(Thread.currentThread(), crash);
            assertNull(reported.get(1));
            assertEquals(2, passed.size());
        } finally {
            AnalyticsConfig.CATCH_EXCEPTION = true;
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void databaseSharedAndClosedByCount() {
        DatabaseManager manager = DatabaseManager.getInstance(context);
        SQLiteDatabase first = manager.getWritableDatabase();
        assertSame(first, manager.getReadableDatabase());
        manager.close();
        assertTrue(first.isOpen());
        manager.close();
        assertFalse(first.isOpen());
    }

    @Test
    public void genderValues() {
        assertEquals(0, Gender.MALE.getValue());
        assertEquals(1, Gender.FEMALE.getValue());
        assertEquals(2, Gender.UNKNOWN.getValue());
        for (Gender gender : Gender.values()) {
            assertSame(gender, Gender.fromValue(gender.getValue()));
        }
        assertNull(Gender.fromValue(3));
    }

    @Test
    public void tasksRunOnTheWorkerThroughTheirOwners() throws Exception {
        List<Object> seen = Collections.synchronizedList(new ArrayList<Object>());
        EventDispatcher dispatcher = new EventDispatcher(context, new EventDispatcher.Callback() {
            public void handle(LogEvent event) {
                seen.add(event);
            }

            public void refresh() {
                seen.add("flushed");
            }
        });
        LogEvent event = new LogEvent("open");
        dispatcher.dispatch(event);
        dispatcher.flush();
        new ServiceController(context) {
            public void refresh() {
                seen.add("stopped");
            }
        }.requestStop();
        for (int i = 0; i < 250 && seen.size() < 3; i++) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList(event, "flushed", "stopped"), seen);
    }
}

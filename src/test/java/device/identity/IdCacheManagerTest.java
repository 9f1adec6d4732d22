package device.identity;

import android.content.Context;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class IdCacheManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        IdCacheManager.instance = null;
        setAndroidId("a1");
    }

    private void setAndroidId(String id) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    private static String value(IdCacheManager manager, String name) {
        IdValue v = manager.getSnapshot().getValues().get(name);
        return v == null ? null : v.value;
    }

    @Test
    public void idsCachedAndReloadedFromFile() {
        IdCacheManager first = IdCacheManager.getInstance(context);
        first.updateIfDue();
        assertEquals("a1", value(first, "android_id"));
        String appSet = value(first, "app_set_id");
        assertNotNull(appSet);
        assertTrue(new File(context.getFilesDir(), "umeng_it.cache").isFile());

        IdCacheManager.instance = null;
        IdCacheManager second = IdCacheManager.getInstance(context);
        assertEquals("a1", value(second, "android_id"));
        assertEquals(appSet, value(second, "app_set_id"));
    }

    @Test
    public void refreshOnlyWhenDueAndInvalidateClearsRecords() {
        IdCacheManager manager = IdCacheManager.getInstance(context);
        manager.updateIfDue();
        setAndroidId("a2");
        manager.updateIfDue(); // within the 24 h interval: nothing read
        assertEquals("a1", value(manager, "android_id"));

        manager.setCheckInterval(0);
        manager.updateIfDue();
        assertEquals("a2", value(manager, "android_id"));
        List<IdRecord> records = manager.getSnapshot().getRecords();
        assertEquals(1, records.size());
        assertEquals("android_id", records.get(0).name);
        assertEquals("a1", records.get(0).value);

        manager.invalidate();
        assertTrue(manager.getSnapshot().getRecords().isEmpty());
        IdCacheManager.instance = null;
        IdCacheManager reloaded = IdCacheManager.getInstance(context);
        assertEquals("a2", value(reloaded, "android_id"));
        assertTrue(reloaded.getSnapshot().getRecords().isEmpty());
    }

    @Test
    public void idThatKeepsChangingIsDroppedAndRemembered() {
        IdCacheManager manager = IdCacheManager.getInstance(context);
        assertTrue(manager.addProvider(new Flaky()));
        manager.setCheckInterval(0);
        for (int i = 0; i < IdProvider.MAX_CHANGES; i++) {
            manager.updateIfDue();
        }
        assertEquals("v9", value(manager, "flaky"));

        manager.updateIfDue();
        assertFalse(manager.getSnapshot().getValues().containsKey("flaky"));
        assertEquals("flaky", ConfigPrefs.getDefaultPrefs(context).getString("invld_id", null));
        IdCacheManager.instance = null;
        assertFalse(IdCacheManager.getInstance(context).addProvider(new Flaky()));
    }

    /** An id that reads differently each time. */
    static class Flaky extends IdProvider {
        private int n;

        Flaky() {
            super("flaky");
        }

        @Override
        public String fetchId() {
            return "v" + n++;
        }
    }
}

/*
 * Helpers shared by the push tests. reset clears static singleton fields by reflection, so nothing
 * built against an earlier test's application survives into the next test. waitFor polls the main
 * looper while background threads finish their work. networkDown swaps the default HTTPS socket
 * factory for one that trusts no certificate; callers must put the returned factory back
 * themselves, in a finally block, or later tests inherit the failing network.
 */
package com.drararia.push;

import android.os.Looper;

import java.lang.reflect.Field;
import java.security.KeyStore;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the push tests: fresh singletons, waiting on background work, a failing network. */
public final class PushTests {

    /** Drops singletons holding an earlier test's context. */
    public static void reset() throws Exception {
        // Each pair is a class name under com.drararia. and one of its static fields; a renamed
        // class or field makes the lookup throw and fails every test that calls reset.
        String[][] fields = {{"push.applist.InstalledAppManager", "instance"}, {"push.download.DownloadManager2", "mgr"},
                {"push.task.Dispatcher", "instance"}, {"push.storage.Storage", "downloadDir"}, {"analytics.db.AppInfoDb", "instance"},
                {"analytics.db.ReportDb", "instance"}, {"analytics.report.ReportManager", "instance"}};
        for (String[] f : fields) {
            set("com.drararia." + f[0], f[1], null);
        }
        set("com.umeng.message.PushAgent", "instance", null);
        set("com.drararia.push.app.PushApplication", "initialized", false);
    }

    private static void set(String type, String name, Object value) throws Exception {
        Field field = Class.forName(type).getDeclaredField(name);
        field.setAccessible(true);
        // The null receiver works only because every field set here is static.
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of idling plus a 50 ms sleep give the 10 s limit; the sleep lets worker
        // threads post their results to the looper.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle runs anything posted after the final check, then the assertion fails the
        // test if the condition still does not hold.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** New https connections fail until the returned factory is put back. */
    public static SSLSocketFactory networkDown() throws Exception {
        // Loading with null creates an empty key store, so the trust manager built from it accepts
        // no certificate and every TLS handshake fails.
        KeyStore none = KeyStore.getInstance(KeyStore.getDefaultType());
        none.load(null, null);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(none);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        // Saved before the swap; returning it is the only way the caller can restore working
        // connections.
        SSLSocketFactory saved = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        return saved;
    }
}

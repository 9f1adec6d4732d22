package com.drararia.push;

import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the push tests share: fresh singletons per test, waiting on background work, a failing network. */
public final class PushTests {

    private PushTests() {
    }

    /** Drops the singletons that hold an earlier test's context. */
    public static void reset() throws Exception {
        clear("com.drararia.push.applist.InstalledAppManager", "instance", null);
        clear("com.drararia.push.download.DownloadManager2", "mgr", null);
        clear("com.drararia.push.task.Dispatcher", "instance", null);
        clear("com.drararia.push.storage.Storage", "downloadDir", null);
        clear("com.drararia.analytics.db.AppInfoDb", "instance", null);
        clear("com.umeng.message.PushAgent", "instance", null);
        clear("com.drararia.push.app.PushApplication", "initialized", false);
    }

    private static void clear(String type, String name, Object value) throws Exception {
        Field field = Class.forName(type).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Makes every new https connection fail, as with the network down, until the returned factory is put back. */
    public static SSLSocketFactory networkDown() {
        SSLSocketFactory saved = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactory() {
            @Override public String[] getDefaultCipherSuites() { return new String[0]; }
            @Override public String[] getSupportedCipherSuites() { return new String[0]; }
            @Override public Socket createSocket() throws IOException { throw new IOException("network down"); }
            @Override public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException { throw new IOException("network down"); }
            @Override public Socket createSocket(String host, int port) throws IOException { throw new IOException("network down"); }
            @Override public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException { throw new IOException("network down"); }
            @Override public Socket createSocket(InetAddress host, int port) throws IOException { throw new IOException("network down"); }
            @Override public Socket createSocket(InetAddress a, int port, InetAddress local, int localPort) throws IOException { throw new IOException("network down"); }
        });
        return saved;
    }
}

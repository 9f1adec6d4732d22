/*
 * Stand-in for the Umeng analytics SDK's internal store `h`: it encodes a report into the
 * message, keeps the reports that got no answer in files, and owns the SDK's worker.
 */
package com.umeng.analytics;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.identity.FileUtils;
import device.identity.ReportInfo;
import device.identity.SnapshotWriter;

public class h {
    private static h instance;

    private final Context context;
    private final File cacheDir;
    private final b worker = new b();

    private h(Context context) {
        this.context = context;
        cacheDir = new File(context.getFilesDir(), "umeng_log_cache");
    }

    /** The store of the app (a new one when the app context changed). */
    public static synchronized h a(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new h(app);
        }
        return instance;
    }

    public b j() {
        return worker;
    }

    /** The report encoded into the message; null when it can't be encoded. */
    public byte[] b(ReportInfo report) {
        try {
            return new SnapshotWriter().write(report);
        } catch (IOException e) {
            return null;
        }
    }

    /** Called as a send starts; the stand-in keeps no send statistics. */
    public void h() {
    }

    /** Caches an enveloped report that got no answer. */
    public synchronized void a(byte[] envelope) {
        cacheDir.mkdirs();
        try {
            FileUtils.writeBytes(new File(cacheDir, System.nanoTime() + ".log"), envelope);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** True while cached reports wait to be sent. */
    public synchronized boolean i() {
        String[] names = cacheDir.list();
        return names != null && names.length > 0;
    }

    /** Takes the cached reports out of the cache, oldest first. */
    public synchronized List<byte[]> takeCached() {
        List<byte[]> cached = new ArrayList<byte[]>();
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return cached;
        }
        Arrays.sort(files);
        for (File file : files) {
            try (FileInputStream in = new FileInputStream(file)) {
                cached.add(FileUtils.readBytes(in));
            } catch (IOException e) {
                e.printStackTrace();
            }
            file.delete();
        }
        return cached;
    }
}

/*
 * A process-wide uncaught-exception handler, kept as a singleton on the application context.
 * install saves whatever default handler was set and puts itself in its place. When a thread dies,
 * the throwable goes first to ReportManager and then to the saved handler, so the platform's usual
 * crash behaviour still follows.
 */
package com.drararia.analytics.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.drararia.analytics.report.ReportManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Records uncaught exceptions as error reports, then hands them on to the handler it replaced.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private static CrashReporter instance;

    private final Context context;
    private Thread.UncaughtExceptionHandler previous;

    private CrashReporter(Context context) {
        this.context = context;
    }

    public static synchronized CrashReporter getInstance(Context context) {
        if (instance == null) {
            instance = new CrashReporter(context.getApplicationContext());
        }
        return instance;
    }

    /** Becomes the default handler, once. */
    public synchronized void install() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // The instanceof check stops a second install from saving this reporter as its own
        // previous handler, which would make it call itself in a loop.
        if (!(current instanceof CrashReporter)) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /** The app version, device and the stack trace of e. */
    public String buildReport(Context context, Throwable e) {
        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the package lookup fails, the version line is simply left out of the report.
            out.println("versionName=" + info.versionName + " versionCode=" + info.versionCode);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        out.println("model=" + Build.MODEL + " android=" + Build.VERSION.RELEASE);
        e.printStackTrace(out);
        out.flush();
        return text.toString();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            ReportManager.getInstance(context).recordThrowable(e);
        } finally {
            // The finally block ensures the saved handler runs even if recording throws; with no
            // handler saved, the trace is only printed.
            if (previous != null) {
                previous.uncaughtException(thread, e);
            } else {
                e.printStackTrace();
            }
        }
    }
}

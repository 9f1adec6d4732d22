/*
 * Static entry points that turn app lifecycle calls into ReportEvent records and hand them to the
 * shared ReportManager, always built from the application context. onResume stores a start time
 * per activity class name, and a later onPause for the same class removes it and records the
 * elapsed time, so the two are meant to be called in pairs. init also installs the crash handler,
 * and onActivityDestroy asks the manager to send whatever is pending.
 */
package com.drararia.analytics;

import android.content.Context;

import com.drararia.analytics.bean.ReportEvent;
import com.drararia.analytics.report.ReportManager;
import com.drararia.analytics.util.CrashReporter;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's calls into its analytics: each becomes an event stored by ReportManager, which
 * sends them to the stats server in batches.
 */
public class Analytics {

    /** When each activity (by class name) was last resumed. */
    private static final Map<String, Long> resumeTimes = new HashMap<>();

    /** Records the app's open and starts recording crashes. */
    public static void init(Context context) {
        // Calling init more than once is harmless here, since install checks whether the reporter
        // is already the default handler.
        CrashReporter.getInstance(context).install();
        ReportEvent open = new ReportEvent();
        open.type = 0;
        // The open event is named after the class of whatever context was passed in, such as the
        // launching activity or the Application.
        open.activityName = context.getClass().getName();
        open.time = System.currentTimeMillis();
        manager(context).recordEvent(open);
    }

    public static void onEvent(Context context, String eventId, Map<String, Object> params) {
        ReportEvent event = new ReportEvent();
        event.type = 3;
        event.eventId = eventId;
        // Null params are stored as an empty string; otherwise the map becomes JSON text, e.g.
        // {"level":3}.
        event.eventParams = params == null ? "" : new JSONObject(params).toString();
        event.time = System.currentTimeMillis();
        manager(context).recordEvent(event);
    }

    public static void onResume(Context context) {
        // The map is shared by every caller on every thread, so each access holds its lock.
        synchronized (resumeTimes) {
            resumeTimes.put(context.getClass().getName(), System.currentTimeMillis());
        }
    }

    /** Records how long the activity was in front since onResume. */
    public static void onPause(Context context) {
        Long start;
        synchronized (resumeTimes) {
            // remove rather than get, so a second onPause without a fresh onResume finds null and
            // records nothing.
            start = resumeTimes.remove(context.getClass().getName());
        }
        if (start == null) {
            return;
        }
        ReportEvent activity = new ReportEvent();
        activity.type = 1;
        activity.activityName = context.getClass().getName();
        activity.time = System.currentTimeMillis();
        // The duration is in milliseconds: resumed at 1000 and paused at 6000 gives 5000.
        activity.duration = activity.time - start;
        manager(context).recordEvent(activity);
    }

    /** An activity is going away: sends what is pending. */
    public static void onActivityDestroy(Context context) {
        manager(context).forceFlush();
    }

    /** Reports the push device token to the stats server (once). */
    public static void setDeviceToken(Context context, String deviceToken) {
        manager(context).reportDeviceToken(deviceToken);
    }

    private static ReportManager manager(Context context) {
        return ReportManager.getInstance(context.getApplicationContext());
    }
}

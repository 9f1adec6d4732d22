/*
 * Queues analytics events and error reports in a local database and sends them from a
 * single-thread executor. Each record call inserts a row and bumps pendingCount. Once more than 20
 * are pending and ReportPolicy allows it, the shared ReportFlushTask is queued; it reads the rows
 * back, groups them through distributeEvents and the build methods, and posts them. Every post
 * carries the uuid from getUuid, which registers the device on first use and caches the result in
 * preferences.
 */
package com.drararia.analytics.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.drararia.analytics.http.HttpClient;
import com.drararia.analytics.util.AppInfo2;
import com.drararia.analytics.util.CrashReporter;
import com.drararia.analytics.util.DeviceInfoUtil;
import com.drararia.analytics.util.ReportPolicy;
import com.drararia.analytics.PreferenceStore;
import com.drararia.analytics.bean.ErrorReport;
import com.drararia.analytics.bean.ReportEvent;
import com.drararia.analytics.db.ReportDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportManager {

    private static final String TAG = "ReportManager";

    /**
     * Created lazily in getInstance; being static, it keeps the first Context passed for the rest
     * of the process.
     */
    private static ReportManager instance;

    Context context;
    ReportDb db;        // 数据库处理类
    /**
     * One worker thread, so flush and token tasks run one at a time in submission order.
     */
    private ScheduledThreadPoolExecutor executor;
    /**
     * A single task object reused for every flush; it holds no state of its own between runs.
     */
    private Runnable flushTask;
    /**
     * Counts records added since the last flush started. ReportFlushTask resets it to 0, and
     * forceFlush sets it to 21 to pass the threshold of 20.
     */
    int pendingCount = 0;

    private ReportManager(Context context) {
        this.context = context;
        this.db = ReportDb.getInstance(context);

        this.executor = new ScheduledThreadPoolExecutor(1);

        flushTask = new ReportFlushTask(this);
    }

    public static synchronized ReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReportManager(context);
        }
        return instance;
    }

    /**
     * Sorts the events by type into their batches.
     *
     * @param events
     * @param opensBatch
     * @param activitysBatch
     * @param pagersBatch
     * @param eventsBatch
     */
    final void distributeEvents(List<ReportEvent> events, ReportBatch opensBatch,
                          ReportBatch activitysBatch, ReportBatch pagersBatch,
                          ReportBatch eventsBatch) {
        // Types 0 to 3 map to opens, activitys, pagers and events. Any other type is skipped, so
        // the flush neither posts nor deletes it and it stays in the database.
        for (ReportEvent reportEvent : events) {
            switch (reportEvent.type) {
                case 0:
                    opensBatch.records.put(buildOpenRecord(reportEvent));
                    // Each batch keeps the source events next to the JSON records, so postBatch
                    // can delete or update exactly the rows it sent.
                    opensBatch.events.add(reportEvent);
                    break;
                case 1:
                    activitysBatch.records.put(buildActivityRecord(reportEvent));
                    activitysBatch.events.add(reportEvent);
                    break;
                case 2:
                    pagersBatch.records.put(buildPlaceholderRecord(reportEvent));
                    pagersBatch.events.add(reportEvent);
                    break;
                case 3:
                    eventsBatch.records.put(buildEventRecord(reportEvent));
                    eventsBatch.events.add(reportEvent);
                    break;
            }
        }
    }

    /**
     * JSON exceptions are only printed, so a failure still returns an object holding the fields
     * put before it.
     */
    private JSONObject buildActivityRecord(ReportEvent reportEvent) {
        JSONObject activity = new JSONObject();
        try {
            activity.put("activityName", reportEvent.activityName);
            activity.put("duration", reportEvent.duration);
            activity.put("packageName", context.getPackageName());
            activity.put("time", reportEvent.time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return activity;
    }

    private JSONObject buildEventRecord(ReportEvent reportEvent) {
        JSONObject event = new JSONObject();
        try {
            event.put("time", reportEvent.time);
            event.put("eventId", reportEvent.eventId);
            event.put("eventParams", reportEvent.eventParams);
            event.put("eventDuration", reportEvent.eventDuration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event;
    }

    private Map<String, Object> buildPlaceholderRecord(ReportEvent reportEvent) {
        Map<String, Object> page = new HashMap<>();
        page.put("", "");
        return page;
    }

    private JSONObject buildOpenRecord(ReportEvent reportEvent) {
        JSONObject open = new JSONObject();
        try {
            open.put("packageName", context.getPackageName());
            open.put("action", 1);
            open.put("time", reportEvent.time);
            open.put("activityName", reportEvent.activityName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return open;
    }

    /**
     * Collects the app and device details sent when registering the device.
     *
     * @return
     */
    private Map<String, Object> buildDeviceInfo() {
        Map<String, Object> params = new HashMap<>();

        params.put("channelId", AppInfo2.getChannelId(context));
        params.put("appKey", AppInfo2.getAppKey(context));
        params.put("packageName", context.getPackageName());
        params.put("imei", DeviceInfoUtil.getImei(context));
        params.put("imsi", DeviceInfoUtil.getImsi(context));
        params.put("model", Build.MODEL);
        params.put("mac", DeviceInfoUtil.getMac(context));
        params.put("systemVer", Build.VERSION.RELEASE);
        params.put("resolution", DeviceInfoUtil.getResolution(context));
        params.put("devInfo", Build.DEVICE);
        params.put("fingerprint", Build.FINGERPRINT);
        params.put("releId", Build.ID);
        params.put("product", Build.PRODUCT);
        params.put("serial", Build.SERIAL);
        params.put("radioVer", Build.getRadioVersion());
        params.put("releTime", Build.TIME);

        return params;
    }

    /**
     * Returns a plain map rather than a JSONObject; postErrors collects these into a list.
     */
    Map<String, Object> buildErrorRecord(ErrorReport errorReport) {
        Map<String, Object> error = new HashMap<>();
        error.put("time", errorReport.time);
        error.put("errorMsg", errorReport.errorMsg);
        return error;
    }


    /**
     * Returns the stored uuid, registering the device with the server if none is stored yet.
     *
     * @return
     */
    public String getUuid() {
        String uuid = PreferenceStore.get(context, "uuid");
        if (TextUtils.isEmpty(uuid)) {
            // A non-200 answer, bad JSON or a missing uuid field leaves uuid empty and nothing
            // stored, so the next call tries to register again.
            HttpClient.HttpResponse response = HttpClient.post("https://i.stats-server.example:8089/imSdk/restfulApi/deviceReport", buildDeviceInfo());
            if (response.statusCode == 200) {
                try {
                    uuid = new JSONObject(response.result).optString("uuid");
                    if (!TextUtils.isEmpty(uuid)) {
                        PreferenceStore.put(context, "uuid", uuid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return uuid;
    }


    /**
     * Runs on the executor so the network work in DeviceTokenReporter stays off the calling
     * thread.
     */
    public void reportDeviceToken(String token) {
        executor.execute(new DeviceTokenReporter(this, token));
    }

    public void recordEvent(ReportEvent event) {
        db.insertReport(event);
        // The insert happens on the caller's thread; only the sending is deferred to the executor.
        pendingCount++;
        flushIfReady();

    }

    public void recordError(String error) {
        ErrorReport errorReport = new ErrorReport();
        errorReport.errorMsg = error;
        errorReport.time = System.currentTimeMillis();
        db.insertReport(errorReport);

        pendingCount++;
        flushIfReady();
    }

    public void recordThrowable(Throwable e) {
        // CrashReporter turns the throwable into a text report, which is stored like any other
        // error message.
        String error = CrashReporter.getInstance(context).buildReport(context, e);
        recordError(error);
    }

    public void forceFlush() {
        // 21 is the smallest count that passes the check in flushIfReady; the flush still waits
        // for ReportPolicy to allow reporting.
        pendingCount = 21;
        flushIfReady();
    }

    private void flushIfReady() {
        // Example: the 21st record since the last flush makes pendingCount 21 and queues a flush.
        // If ReportPolicy refuses, the count keeps growing and each later record tries again.
        if (pendingCount > 20 && ReportPolicy.shouldReport(context)) {
            executor.execute(flushTask);
        }

    }

    /**
     * Holds one endpoint's JSON array plus the events it came from; name becomes the parameter key
     * in postBatch, such as "opens".
     */
    class ReportBatch {
        public JSONArray records = new JSONArray();
        public List<ReportEvent> events = new ArrayList<>();
        public String name;

        public ReportBatch(String name) {
            this.name = name;
        }
    }

}

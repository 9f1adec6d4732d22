/*
 * Sends the locally stored reports to the server in one background pass. Error reports go first.
 * Then state-0 events are sorted by type into named JSON batches through
 * ReportManager.distributeEvents, and each non-empty batch is posted to its own endpoint. A
 * successful post deletes the sent rows. A failed post raises each row's error count and drops the
 * row once the count exceeds PreferenceStore.MAX_ERROR_COUNT.
 */
package com.drararia.analytics.report;

import android.text.TextUtils;

import com.drararia.analytics.http.HttpClient;
import com.drararia.analytics.util.Logger;
import com.drararia.analytics.PreferenceStore;
import com.drararia.analytics.bean.ErrorReport;
import com.drararia.analytics.bean.ReportEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ReportFlushTask implements Runnable {

    final ReportManager manager;

    ReportFlushTask(ReportManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Reset before the database read, so records added while this pass runs start a fresh
        // count toward the next flush.
        manager.pendingCount = 0;
        // Only state 0 is queried; sent rows are never moved to another state, only removed by id
        // after a successful post.
        List<ReportEvent> events = manager.db.findEventByState(0, ReportEvent.class);
        List<ErrorReport> errorReports = manager.db.findEventByState(0, ErrorReport.class);

        if (errorReports != null && errorReports.size() > 0) {
            postErrors(errorReports);
        }

        // Error reports have already been sent at this point, even when there are no events.
        if (events == null || events.size() <= 0) return;

        ReportManager.ReportBatch opensBatch = manager.new ReportBatch("opens");
        ReportManager.ReportBatch activitysBatch = manager.new ReportBatch("activitys");
        ReportManager.ReportBatch pagersBatch = manager.new ReportBatch("pagers");
        ReportManager.ReportBatch eventsBatch = manager.new ReportBatch("events");

        manager.distributeEvents(events, opensBatch, activitysBatch, pagersBatch, eventsBatch);

        // Each batch needs a uuid, and getUuid may first make a blocking registration post. If the
        // uuid is still empty, the batch stays in the database for a later pass and its error
        // count does not rise.
        if (opensBatch.records != null && opensBatch.records.length() > 0
                && !TextUtils.isEmpty(manager.getUuid())) {
            postBatch("https://i.stats-server.example:8089/imSdk/restfulApi/deviceAction", opensBatch);
        }

        if (activitysBatch.records != null && activitysBatch.records.length() > 0
                && !TextUtils.isEmpty(manager.getUuid())) {
            postBatch("https://i.stats-server.example:8089/imSdk/restfulApi/deviceActivity", activitysBatch);
        }

        if (eventsBatch.records != null && eventsBatch.records.length() > 0
                && !TextUtils.isEmpty(manager.getUuid())) {
            postBatch("https://i.stats-server.example:8089/imSdk/restfulApi/customEvents", eventsBatch);
        }
    }

    /**
     * Posts one batch; on success its events are deleted, otherwise their error
     * count is raised and events that failed too often are dropped.
     *
     * @param url
     * @param batch
     */
    private void postBatch(String url, ReportManager.ReportBatch batch) {
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", manager.getUuid());
        params.put(batch.name, batch.records);

        HttpClient.HttpResponse response = HttpClient.post(url, params);
        if (response.statusCode == 200) {
            for (ReportEvent event : batch.events) {
                manager.db.deleteById(event.id, ReportEvent.class);
            }
            Logger.info("ReportManager", "上报成功====" + url);
        } else {
            // Example: a row whose count already equals MAX_ERROR_COUNT goes past the limit after
            // the increment and is deleted instead of updated.
            for (ReportEvent failedEvent : batch.events) {
                failedEvent.errorCount++;
                if (failedEvent.errorCount > PreferenceStore.MAX_ERROR_COUNT) {
                    manager.db.deleteById(failedEvent.id, ReportEvent.class);
                } else {
                    manager.db.updateById(failedEvent);
                }
            }
        }
    }


    /**
     * Sends all pending error reports in one post under the "errors" key, using the same
     * delete-or-count rule that postBatch applies to events.
     */
    private void postErrors(List<ErrorReport> errorReports) {
        List<Map<String, Object>> errors = new ArrayList<>();
        for (ErrorReport errorReport : errorReports) {
            errors.add(manager.buildErrorRecord(errorReport));
        }

        Map<String, Object> params = new HashMap<>();
        params.put("uuid", manager.getUuid());
        params.put("errors", errors);

        HttpClient.HttpResponse response = HttpClient.post("https://i.stats-server.example:8089/imSdk/restfulApi/errorMsgLogs", params);
        if (response.statusCode == 200) {
            for (ErrorReport errorReport : errorReports) {
                manager.db.deleteById(errorReport.id, ErrorReport.class);
            }
            Logger.info("ReportManager", "上报成功====" + "https://i.stats-server.example:8089/imSdk/restfulApi/errorMsgLogs");
        } else {
            for (ErrorReport errorReport : errorReports) {
                errorReport.errorCount++;
                if (errorReport.errorCount > PreferenceStore.MAX_ERROR_COUNT) {
                    manager.db.deleteById(errorReport.id, ErrorReport.class);
                } else {
                    manager.db.updateById(errorReport);
                }
            }
        }
    }


}

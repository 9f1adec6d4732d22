/*
 * Runs the analytics reporting pipeline against a local Backend that records every HTTP request it
 * receives. Events enter through Analytics or ReportManager and are stored in ReportDb with state
 * 0. They are sent later in batches from the manager's executor, so tests poll the database with
 * waitFor or drain the executor before reading Backend.REQUESTS. setUp clears both singletons and
 * remembers how many requests earlier tests left. The requests and records helpers look only past
 * that mark, and records flattens each request's JSON array parameter into one ordered list.
 */
package com.drararia.analytics.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drararia.analytics.Analytics;
import com.drararia.analytics.PreferenceStore;
import com.drararia.analytics.bean.ErrorReport;
import com.drararia.analytics.bean.ReportEvent;
import com.drararia.analytics.db.ReportDb;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportManagerTest {

    private Application app;
    private Activity activity;
    private ReportManager manager;
    private int seen;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Clearing the static instance fields makes getInstance build a new manager and database
        // for each test, so no queue or state carries over between tests.
        for (Class<?> c : new Class<?>[]{ReportManager.class, ReportDb.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = ReportManager.getInstance(app);
        // Requests recorded before this index belong to earlier tests, and requests() skips them.
        seen = Backend.REQUESTS.size();
    }

    @Test
    public void appEventsAndErrorsAreStoredThenSentInBatches() throws Exception {
        Analytics.init(activity);
        Analytics.onResume(activity);
        Analytics.onPause(activity);
        for (int i = 0; i < 17; i++) {
            Analytics.onEvent(activity, "click", Collections.singletonMap("n", i));
        }
        // The 17 events and two more records from the init, resume and pause calls are all stored
        // at state 0 before anything is sent.
        assertEquals(19, manager.db.findEventByState(0, ReportEvent.class).size());
        manager.recordError("first error");
        manager.recordThrowable(new IllegalStateException("boom"));

        // Sending runs off this thread; no state-0 event or error row left means every batch was
        // sent and accepted.
        waitFor(() -> manager.db.findEventByState(0, ReportEvent.class).isEmpty()
                && manager.db.findEventByState(0, ErrorReport.class).isEmpty());
        // The device registers only once even though several batches follow.
        assertEquals(1, requests("deviceReport").size());
        String uuid = PreferenceStore.get(app, "uuid");
        JSONArray opens = records("deviceAction", "opens");
        assertEquals(1, opens.length());
        // The open record names the activity class it came from.
        assertEquals(Activity.class.getName(), opens.getJSONObject(0).getString("activityName"));
        assertEquals(1, records("deviceActivity", "activitys").length());
        JSONArray events = records("customEvents", "events");
        assertEquals(17, events.length());
        assertEquals("click", events.getJSONObject(16).getString("eventId"));
        // eventParams holds the params map serialized as JSON, and the last of the 17 events
        // carries n = 16.
        assertEquals("{\"n\":16}", events.getJSONObject(16).getString("eventParams"));
        JSONArray errors = records("errorMsgLogs", "errors");
        assertEquals("first error", errors.getJSONObject(0).getString("errorMsg"));
        // A Throwable is stored as text that contains its class name and message.
        assertTrue(errors.getJSONObject(1).getString("errorMsg").contains("IllegalStateException: boom"));
        // Batches carry the uuid kept in PreferenceStore.
        assertEquals(uuid, requests("customEvents").get(0).params.get("uuid"));
    }

    @Test
    public void batchesWaitForMoreThanTwentyAndForTheNetwork() throws Exception {
        // Twenty stored events are not more than twenty, so no batch is sent yet.
        for (int i = 0; i < 20; i++) {
            Analytics.onEvent(activity, "e" + i, null);
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the five further events and the onActivityDestroy call all
        // happen offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int i = 20; i < 25; i++) {
            Analytics.onEvent(activity, "e" + i, null);
        }
        Analytics.onActivityDestroy(activity);
        // Connectivity returns as a connected wifi network, and the 26th event then lets all 26 go
        // out together.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Analytics.onEvent(activity, "e25", null);

        waitFor(() -> manager.db.findEventByState(0, ReportEvent.class).isEmpty());
        // One batch with all of them: nothing went out before the 26th.
        assertEquals(1, requests("customEvents").size());
        assertEquals(26, records("customEvents", "events").length());
    }

    @Test
    public void aBurstOfEventsReachesTheServerOnce() throws Exception {
        // Eighty events in a tight loop may each trigger a send; exactly 80 records shows that no
        // event went out twice.
        for (int i = 0; i < 80; i++) {
            Analytics.onEvent(activity, "e" + i, null);
        }
        waitFor(() -> manager.db.findEventByState(0, ReportEvent.class).isEmpty());
        // Drains the executor so that any send still queued after the rows left state 0 would show
        // as extra records.
        drainExecutor();
        assertEquals(80, records("customEvents", "events").length());
    }

    @Test
    public void sentEventsAreDeletedAndRejectedOnesDroppedAfterTooManyFailures() throws Exception {
        Analytics.init(activity);
        for (int i = 0; i < 20; i++) {
            Analytics.onEvent(activity, "", null);   // the server rejects events without an id
        }
        // All twenty must be stored before failures are counted.
        waitFor(() -> manager.db.findEventByState(0, ReportEvent.class).size() == 20);
        // Each round waits until every stored event has type 3 and an errorCount equal to the
        // round number, then forceFlush retries them. One automatic send plus one forced flush per
        // round gives MAX_ERROR_COUNT + 1 customEvents requests, for example 4 when the limit is
        // 3.
        for (int failures = 1; failures <= PreferenceStore.MAX_ERROR_COUNT; failures++) {
            final int count = failures;
            waitFor(() -> {
                for (ReportEvent event : manager.db.findEventByState(0, ReportEvent.class)) {
                    if (event.type != 3 || event.errorCount != count) {
                        return false;
                    }
                }
                return true;
            });
            manager.forceFlush();
        }
        // After the last failed retry the events are removed rather than kept at state 0.
        waitFor(() -> manager.db.findEventByState(0, ReportEvent.class).isEmpty());
        // The record from init goes to deviceAction, once, separately from the rejected events.
        assertEquals(1, requests("deviceAction").size());
        assertEquals(PreferenceStore.MAX_ERROR_COUNT + 1, requests("customEvents").size());
    }

    @Test
    public void deviceRegistersOnceAndReportsItsPushToken() throws Exception {
        // On a fresh install, setDeviceToken first registers the device, which creates the uuid,
        // and then reports the token with it.
        Analytics.setDeviceToken(app, "token-a");
        drainExecutor();
        String uuid = PreferenceStore.get(app, "uuid");
        assertFalse(uuid.isEmpty());
        assertEquals(uuid, manager.getUuid());
        assertEquals(1, requests("deviceReport").size());
        // The registration request is marked secure.
        assertTrue(requests("deviceReport").get(0).secure);
        List<Backend.Request> sent = requests("deviceTokenReport");
        assertEquals(1, sent.size());
        assertEquals(uuid, sent.get(0).params.get("uuid"));
        assertEquals("token-a", sent.get(0).params.get("deviceToken"));
        // The token is kept under device_tonken only after the server has accepted it.
        assertEquals("token-a", PreferenceStore.get(app, "device_tonken"));
    }

    @Test
    public void tokenIsSentUntilTheServerTakesItThenNeverAgain() throws Exception {
        String uuid = manager.getUuid();
        // With a uuid the server does not know, the token report fails and the kept token stays
        // empty.
        PreferenceStore.put(app, "uuid", "not-registered");
        Analytics.setDeviceToken(app, "token-a");
        drainExecutor();
        assertEquals("", PreferenceStore.get(app, "device_tonken"));

        // Once the real uuid is restored, token-a is sent once. The repeated token-a and the later
        // token-b send nothing, so there are two reports in all and the kept token stays token-a.
        PreferenceStore.put(app, "uuid", uuid);
        Analytics.setDeviceToken(app, "token-a");
        Analytics.setDeviceToken(app, "token-a");
        Analytics.setDeviceToken(app, "token-b");
        drainExecutor();
        assertEquals(2, requests("deviceTokenReport").size());
        assertEquals(uuid, requests("deviceTokenReport").get(1).params.get("uuid"));
        assertEquals("token-a", PreferenceStore.get(app, "device_tonken"));
    }

    private List<Backend.Request> requests(String endpoint) {
        List<Backend.Request> found = new ArrayList<>();
        // Backend threads append to REQUESTS while the test reads it, so the list is read under
        // its own lock.
        synchronized (Backend.REQUESTS) {
            for (Backend.Request request : Backend.REQUESTS.subList(seen, Backend.REQUESTS.size())) {
                // Only exact paths under /imSdk/restfulApi/ match, so endpoints that share a
                // prefix are not mixed up.
                if (request.path.equals("/imSdk/restfulApi/" + endpoint)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** All records sent to endpoint under param, in order. */
    private JSONArray records(String endpoint, String param) throws Exception {
        JSONArray all = new JSONArray();
        for (Backend.Request request : requests(endpoint)) {
            // Each request holds its records as a JSON array string; elements are appended in
            // request order.
            JSONArray part = new JSONArray(request.params.get(param));
            for (int i = 0; i < part.length(); i++) {
                all.put(part.get(i));
            }
        }
        return all;
    }

    private void drainExecutor() throws Exception {
        // The executor is private and read by reflection. Waiting up to ten seconds on an empty
        // task's Future is taken as the sign that earlier queued work has run; a timeout throws.
        Field field = ReportManager.class.getDeclaredField("executor");
        field.setAccessible(true);
        ((ScheduledThreadPoolExecutor) field.get(manager)).submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 polls 20 ms apart give about ten seconds before the test fails.
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}

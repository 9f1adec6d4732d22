/*
 * Shared setup and synchronisation helpers for the Robolectric browser tests. reset() must run
 * before each test so the backend is up and no preferences object from an earlier test's
 * application is reused. idle() and waitFor() drive the paused main looper, so work that
 * background threads post back to it actually runs. browser(), layOut() and latestAlert() build a
 * browser activity, give its WebView a size, and find the dialog that activity showed.
 */
package com.drararia.browser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.drararia.browser.utils.SharedPrefsHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Shared steps of the browser tests. */
public final class BrowserTests {

    private BrowserTests() {
    }

    /** Starts the backend and forgets what a former test's application left in singletons. */
    public static void reset() throws Exception {
        Backend.start();
        com.drararia.push.PushTests.reset();
        // SharedPrefsHelper keeps its preferences in a static field, so set(null, null) ignores
        // the target and clears it, and the next helper call cannot touch a SharedPreferences
        // taken from an earlier test's application.
        Field prefs = SharedPrefsHelper.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    public static void idle() {
        // Runs only the tasks already due on the main looper without moving its clock forward, so
        // delayed posts stay queued until a test calls idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 10 ms of real time and then idles, so results that worker threads post
        // to the main looper get run; a condition met after about 50 ms therefore passes in
        // roughly five rounds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }

    /**
     * Robolectric's WebView takes no size from layout (its provider ignores setFrame): give it the
     * size of its parent, as on a device, for the code that draws it.
     */
    public static void layOut(android.view.View webView) throws Exception {
        android.view.View parent = (android.view.View) webView.getParent();
        // Each pair holds a View field name and the value to write as text; with mLeft and mTop
        // left at 0, a 1080x1920 parent gives the WebView mRight 1080 and mBottom 1920, so its
        // width and height equal the parent's.
        for (String[] f : new String[][]{{"mRight", "" + parent.getWidth()}, {"mBottom", "" + parent.getHeight()}}) {
            Field field = android.view.View.class.getDeclaredField(f[0]);
            field.setAccessible(true);
            field.setInt(webView, Integer.parseInt(f[1]));
        }
    }

    /**
     * The alert dialog shown last. A former test's checks may still answer into this one with
     * their own (plain) dialogs, so the latest dialog of all is not always it.
     */
    public static android.support.v7.app.AlertDialog latestAlert() {
        // Idling first shows any dialog whose show() was still queued on the main looper.
        idle();
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // Walks from the newest dialog back, skipping plain Dialogs, so the first AlertDialog
        // found is the latest one.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof android.support.v7.app.AlertDialog) {
                return (android.support.v7.app.AlertDialog) shown.get(i);
            }
        }
        // Null when no AlertDialog has been shown at all.
        return null;
    }

    /** A browser the user has given the storage permission, opened with the intent. */
    public static <T extends BrowerseActivity> T browser(Class<T> type, Intent intent) {
        // The permission is granted before the activity is built, so its creation code already
        // sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start, resume and visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }
}

/*
 * Opens AppListActivity with app ids passed as a string array in "dataa1" and checks the loaded
 * rows, live progress, opening a row, restoring the ids from saved state, and the empty and error
 * states. Each test first starts the Backend and resets the push singletons. Rows are read only
 * after the test measures and lays out the RecyclerView itself, and every check on loaded data
 * waits for the adapter to be set.
 */
package com.drararia.push.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drararia.push.PushTests;
import com.drararia.push.R;
import com.drararia.push.app.PushApplication;
import com.drararia.push.bean.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import backend.Backend;

import static com.drararia.push.activity.AppDetailActivityTest.errorText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = PushApplication.class)
public class AppListActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        PushTests.reset();
    }

    /**
     * With no ids the extra is left out; with a saved bundle the activity is set up from it, so it
     * must take its ids from there.
     */
    private static ActivityController<AppListActivity> open(Bundle saved, String... ids) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppListActivity.class);
        ActivityController<AppListActivity> c = Robolectric.buildActivity(AppListActivity.class,
                ids.length > 0 ? intent.putExtra("dataa1", ids) : intent);
        return saved == null ? c.setup() : c.setup(saved);
    }

    @Test public void showsTheAppsAndOpensOneOnTap() throws Exception {
        AppListActivity activity = open(null, "2001", "2003").get();
        // adapter is set once the load returns, so a non-null adapter marks the data as loaded.
        PushTests.waitFor(() -> activity.adapter != null);

        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // A 480 by 800 layout makes room for both rows, so getChildAt(1) is the second app, 2003.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("轻听音乐", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // Size and download count share one text view as "331 B | 9100次下载"; the pipe is escaped
        // because the check is a regex.
        assertTrue(((TextView) row.findViewById(R.id.tv_size_down_count)).getText().toString().matches("331 B \\| 9100次下载"));

        // Live progress reaches the visible row.
        AppInfo info = activity.apps.get(1);
        info.state = 123;
        // downSize is a third of size, which the row must show as 33%, with its button switching
        // to 取消.
        info.downSize = info.size / 3;
        // The same row view is checked afterwards, so the change has to update the visible row in
        // place.
        activity.dataLoader.notifyInfoChanged(info);
        PushTests.waitFor(() -> ((TextView) row.findViewById(R.id.tv_percentage)).getText().toString().equals("33%"));
        assertEquals("取消", ((TextView) row.findViewById(R.id.tv_down)).getText().toString());

        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2003", next.getStringExtra("dataa1"));
    }

    @Test public void restoresItsIdsFromSavedState() throws Exception {
        ActivityController<AppListActivity> first = open(null, "2002");
        Bundle saved = new Bundle();
        // Saving the first activity's state is what carries the id 2002; the second activity gets
        // no intent extra at all.
        first.saveInstanceState(saved);

        AppListActivity again = open(saved).get();
        PushTests.waitFor(() -> again.adapter != null);
        assertEquals("2002", again.apps.get(0).appId);
    }

    @Test public void emptyStatesHaveNoRetry() throws Exception {
        AppListActivity none = open(null).get();
        // No ids gives the empty message at once, with no retry button and no waiting.
        assertEquals("没有数据", errorText(none));
        assertEquals(View.GONE, none.errorLayout.findViewById(R.id.show_error_retry).getVisibility());

        // Ids the backend does not know end in the same empty state once the load returns.
        AppListActivity unknown = open(null, "9999", "9998").get();
        PushTests.waitFor(() -> errorText(unknown) != null);
        assertEquals("没有数据", errorText(unknown));
        new AppListLoadCallback(unknown).onSuccess(200, null); // a reply without a list
        assertEquals("没有数据", errorText(unknown));
    }

    @Test public void networkErrorOffersRetry() throws Exception {
        SSLSocketFactory saved = PushTests.networkDown();
        AppListActivity activity = open(null, "2001", "2002").get();
        try {
            PushTests.waitFor(() -> errorText(activity) != null);
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(saved);
        }
        assertEquals("网络不给力，请稍后刷新", errorText(activity));

        activity.errorLayout.findViewById(R.id.retry_layout).performClick();
        // Retry hides the error layout at once, before the new load has returned.
        assertEquals(View.GONE, activity.errorLayout.getVisibility());
        PushTests.waitFor(() -> activity.adapter != null);
        // Both ids load once the network is back.
        assertEquals(2, activity.apps.size());
    }
}

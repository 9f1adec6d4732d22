/*
 * Opens AppDetailActivity for an app id served by the Backend and checks what it shows: details,
 * screenshots, recommendations, the download button as app state changes, and the error and retry
 * states. setUp starts the backend and resets the push singletons before each test. The static
 * helpers open, text and errorText are also used by AppListActivityTest. Loading finishes off the
 * main thread, so each check first waits with PushTests.waitFor on a field or view that the load
 * sets.
 */
package com.drararia.push.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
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
import org.robolectric.annotation.Config;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = PushApplication.class)
public class AppDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        PushTests.reset();
    }

    static AppDetailActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class);
        // A null id leaves the "dataa1" extra out altogether, which is the no-id case tested
        // below.
        return Robolectric.buildActivity(AppDetailActivity.class, id == null ? intent : intent.putExtra("dataa1", id)).setup().get();
    }

    static String text(BaseActivity activity, int id) {
        // Looks the view up through the window's decor view, so the helper works for any
        // BaseActivity.
        return ((TextView) activity.getWindow().getDecorView().findViewById(id)).getText().toString();
    }

    static String errorText(BaseActivity activity) {
        // Returns null while the error layout is not visible, so waiting for a non-null result
        // waits until an error is shown.
        return activity.errorLayout.getVisibility() == View.VISIBLE
                ? ((TextView) activity.errorLayout.findViewById(R.id.show_error_text)).getText().toString() : null;
    }

    @Test public void showsTheAppWithScreenshotsAndRecommendations() throws Exception {
        AppDetailActivity activity = open("2001");
        // App 2001 has two recommendations; the test waits for both before reading any other view.
        PushTests.waitFor(() -> activity.recommendHolders != null && activity.recommendHolders.size() == 2);

        assertEquals("晴雨天气", text(activity, R.id.tv_title));
        assertEquals(4, ((RatingBar) activity.findViewById(R.id.rb_xing)).getProgress());
        assertEquals("下载", text(activity, R.id.bt_down));

        // A long description unfolds on a tap.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drararia_tv_more).getVisibility());
        // Tapping the detail area raises the description's max lines to 50.
        activity.findViewById(R.id.ll_detail).performClick();
        assertEquals(50, ((TextView) activity.findViewById(R.id.details)).getMaxLines());

        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.introduction_screen_shot_horizontalScrollView)).getChildAt(0);
        assertEquals(3, row.getChildCount());
        // Tapping the third of the three screenshots opens a popup window.
        row.getChildAt(2).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        activity.recommendHolders.get(1).iconView.performClick();
        // A recommendation's icon opens another detail page, passing that app's id (2003 here) in
        // the same "dataa1" extra.
        assertEquals("2003", shadowOf(activity).getNextStartedActivity().getStringExtra("dataa1"));
    }

    @Test public void stateUpdatesSwitchTheButton() throws Exception {
        AppDetailActivity activity = open("2002");
        PushTests.waitFor(() -> activity.recommendHolders != null && activity.recommendHolders.size() == 1);
        AppInfo self = activity.appInfo;
        View progress = activity.findViewById(R.id.ll_progress);

        // With state 123 and 500 of 1000 bytes downloaded, the progress layout shows and the
        // percentage reads 50%.
        self.state = 123;
        self.size = 1000;
        self.downSize = 500;
        // notifyInfoChanged is how a state change reaches the screen; the update is posted, hence
        // the waitFor after it.
        activity.appInfoManager.notifyInfoChanged(self);
        PushTests.waitFor(() -> progress.getVisibility() == View.VISIBLE);
        assertEquals("50%", text(activity, R.id.tv_percentage));

        // State 127 hides the progress layout again, and the main button then reads 安装, as checked
        // below.
        self.state = 127;
        activity.appInfoManager.notifyInfoChanged(self);
        PushTests.waitFor(() -> progress.getVisibility() != View.VISIBLE);

        AppInfo recommended = activity.recommendHolders.get(0).appInfo;
        // State 130 on a recommended app changes only that row's button, to 打开; the main button
        // keeps its own state.
        recommended.state = 130;
        activity.appInfoManager.notifyInfoChanged(recommended);
        PushTests.waitFor(() -> "打开".equals(activity.recommendHolders.get(0).downView.getText().toString()));
        assertEquals("安装", text(activity, R.id.bt_down));
    }

    @Test public void noIdOrAnUnknownIdShowsTheEmptyStateWithoutRetry() throws Exception {
        AppDetailActivity activity = open(null);
        // Without an id nothing is requested: the empty message shows at once, with no retry, and
        // needs no waiting.
        assertEquals("数据异常", errorText(activity));
        assertEquals(View.GONE, activity.errorLayout.findViewById(R.id.show_error_retry).getVisibility());

        AppDetailActivity unknown = open("9999");
        PushTests.waitFor(() -> errorText(unknown) != null);
        assertEquals("没有数据", errorText(unknown));
        // An unknown id ends in the same empty message, with the loading view hidden.
        assertEquals(View.GONE, unknown.loadingView.getVisibility());
        // a reply without a list
        new AppDetailLoadCallback(unknown).onSuccess(200, null);
        new RecommendCallback(unknown).onSuccess(200, null);
        assertEquals("没有数据", errorText(unknown));
    }

    @Test public void networkErrorThenRetryLoads() throws Exception {
        SSLSocketFactory saved = PushTests.networkDown();
        AppDetailActivity activity = open("2003");
        try {
            PushTests.waitFor(() -> errorText(activity) != null);
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(saved);
        }
        assertEquals("网络不给力，请稍后刷新", errorText(activity));

        // Retry runs after the network is back, so the same activity now loads app 2003.
        activity.errorLayout.findViewById(R.id.retry_layout).performClick();
        PushTests.waitFor(() -> activity.appInfo != null);
        assertEquals("轻听音乐", text(activity, R.id.tv_title));
    }
}

package com.drararia.push.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drararia.push.PushTests;
import com.drararia.push.R;
import com.drararia.push.app.PushApplication;
import com.drararia.push.bean.AppInfo;
import com.drararia.push.view.ScreenShotsImageView;

import org.junit.After;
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

    @After
    public void tearDown() throws Exception {
        PushTests.reset();
    }

    private static AppDetailActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class);
        if (id != null) {
            intent.putExtra("dataa1", id);
        }
        return Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String errorText(BaseActivity activity) {
        return activity.errorLayout.getVisibility() == View.VISIBLE ? text(activity.errorLayout, R.id.show_error_text) : null;
    }

    @Test
    public void showsTheAppWithScreenshotsAndRecommendations() throws Exception {
        AppDetailActivity activity = open("2001");
        PushTests.waitFor(() -> activity.recommendHolders != null && activity.recommendHolders.size() == 2);

        assertEquals("晴雨天气", text(activity.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(4, ((RatingBar) activity.findViewById(R.id.rb_xing)).getProgress());
        assertEquals("下载", text(activity.getWindow().getDecorView(), R.id.bt_down));
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertEquals("随手记事", activity.recommendHolders.get(0).nameView.getText().toString());
        assertEquals("下载", activity.recommendHolders.get(1).downView.getText().toString());

        // A long description starts folded with "more"; taps unfold and fold it again.
        TextView details = activity.findViewById(R.id.details);
        View more = activity.findViewById(R.id.drararia_tv_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        activity.findViewById(R.id.ll_detail).performClick();
        assertEquals(50, details.getMaxLines());
        assertEquals(View.GONE, more.getVisibility());
        activity.findViewById(R.id.ll_detail).performClick();
        assertEquals(4, details.getMaxLines());

        // Three screenshots; a tap opens them full screen at that one.
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.introduction_screen_shot_horizontalScrollView)).getChildAt(0);
        assertEquals(3, row.getChildCount());
        assertTrue(row.getChildAt(2) instanceof ScreenShotsImageView);
        row.getChildAt(2).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // A recommendation's icon opens its own detail page.
        activity.recommendHolders.get(1).iconView.performClick();
        assertEquals("2003", shadowOf(activity).getNextStartedActivity().getStringExtra("dataa1"));
    }

    @Test
    public void stateUpdatesSwitchTheButton() throws Exception {
        AppDetailActivity activity = open("2002");
        PushTests.waitFor(() -> activity.recommendHolders != null && activity.recommendHolders.size() == 1);
        AppInfo self = activity.appInfo;
        View progress = activity.findViewById(R.id.ll_progress);

        self.state = 123;
        self.size = 1000;
        self.downSize = 500;
        activity.onInfoChanged(self);
        PushTests.waitFor(() -> progress.getVisibility() == View.VISIBLE);
        assertEquals("50%", text(activity.getWindow().getDecorView(), R.id.tv_percentage));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drararia_bt_cancel_down).getVisibility());

        self.state = 127;
        activity.onInfoChanged(self);
        PushTests.waitFor(() -> progress.getVisibility() != View.VISIBLE);
        assertEquals("安装", text(activity.getWindow().getDecorView(), R.id.bt_down));

        AppInfo recommended = activity.recommendHolders.get(0).appInfo;
        recommended.state = 130;
        activity.onInfoChanged(recommended);
        PushTests.waitFor(() -> "打开".equals(activity.recommendHolders.get(0).downView.getText().toString()));
        assertEquals("安装", text(activity.getWindow().getDecorView(), R.id.bt_down));
    }

    @Test
    public void noIdShowsTheEmptyState() {
        AppDetailActivity activity = open(null);
        assertEquals("数据异常", errorText(activity));
        assertEquals(View.GONE, activity.errorLayout.findViewById(R.id.show_error_retry).getVisibility());
        activity.errorLayout.findViewById(R.id.retry_layout).performClick();
        assertEquals(View.VISIBLE, activity.errorLayout.getVisibility());
    }

    @Test
    public void networkErrorThenRetryLoads() throws Exception {
        SSLSocketFactory saved = PushTests.networkDown();
        AppDetailActivity activity;
        try {
            activity = open("2003");
            PushTests.waitFor(() -> errorText(activity) != null);
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(saved);
        }
        assertEquals("网络不给力，请稍后刷新", errorText(activity));

        activity.errorLayout.findViewById(R.id.retry_layout).performClick();
        PushTests.waitFor(() -> activity.appInfo != null);
        assertEquals("轻听音乐", text(activity.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.ll_recommend)).getChildCount());
    }
}

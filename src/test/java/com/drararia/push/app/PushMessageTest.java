package com.drararia.push.app;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.drararia.push.PushTests;
import com.drararia.push.R;
import com.drararia.push.activity.ActWebview;
import com.drararia.push.activity.AppDetailActivity;
import com.drararia.push.activity.AppListActivity;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import backend.Backend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = PushApplication.class)
public class PushMessageTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        PushTests.reset();
        app = RuntimeEnvironment.getApplication();
        ((PushApplication) app).initPush(app);
        PushApplication.initialized = false; // for the next app
    }

    private static String message(String type, JSONObject body) throws Exception {
        return new JSONObject().put("display_type", type).put("body", body).toString();
    }

    private Intent deliverCustom(String custom) throws Exception {
        PushAgent.getInstance(app).deliver(app, message("custom", new JSONObject().put("custom", custom)));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test public void customMessageWithSeveralIdsOpensTheAppList() throws Exception {
        Intent intent = deliverCustom("{\"appId\":[\"2001\",\"2002\"],\"pushId\":7}");
        assertEquals(AppListActivity.class.getName(), intent.getComponent().getClassName());
        assertArrayEquals(new String[]{"2001", "2002"}, intent.getStringArrayExtra("dataa1"));
        assertEquals(7, intent.getIntExtra("data3", 0));
    }

    @Test public void routesByIdCountOrUrl() throws Exception {
        Intent detail = deliverCustom("{\"appId\":[\"2003\"],\"pushId\":8}");
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2003", detail.getStringExtra("dataa1"));

        // A web URL: the ad activity, or the push web page when nothing answers that action.
        String url = "{\"webUrl\":\"http://www.webshell.example/promo\",\"pushId\":9}";
        Intent ad = deliverCustom(url);
        assertEquals(app.getPackageName() + ".AdActivity", ad.getAction());
        assertEquals(9, ad.getIntExtra("pushId", 0));

        shadowOf(app).checkActivities(true);
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(new Intent(ad.getAction()), 0)) {
            shadowOf(app.getPackageManager()).removeActivity(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        }
        Intent web = deliverCustom(url);
        assertEquals(ActWebview.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.webshell.example/promo", web.getStringExtra("webview_url"));

        assertNull(deliverCustom("not json"));
        PushAgent.getInstance(app).deliver(app, message("custom", null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test public void builderIdOneGetsTheCustomLayout() throws Exception {
        JSONObject body = new JSONObject().put("title", "新应用").put("text", "快来看看").put("builder_id", 1);
        PushAgent.getInstance(app).deliver(app, message("notification", body));
        PushAgent.getInstance(app).deliver(app, message("notification", body.put("builder_id", 0)));

        int custom = 0;
        for (Notification n : shadowOf((NotificationManager) app.getSystemService("notification")).getAllNotifications()) {
            custom += n.contentView != null && n.contentView.getLayoutId() == R.layout.notification_view ? 1 : 0;
        }
        assertEquals(1, custom);
    }

    @Test public void notificationClickReachesTheClickHandler() throws Exception {
        PushAgent.getInstance(app).click(app, message("notification", new JSONObject().put("after_open", "go_custom")));
        assertEquals("click", ShadowLog.getLogsForTag("UmengNotification").get(0).msg);
    }

    @Test public void registrationSendsTheDeviceTokenToTheStatsServer() throws Exception {
        PushTests.waitFor(() -> {
            String token = app.getSharedPreferences("umeng_push", Context.MODE_PRIVATE).getString("device_token", "none");
            synchronized (Backend.REQUESTS) {
                return Backend.REQUESTS.stream().anyMatch(r -> r.path.endsWith("/deviceTokenReport") && token.equals(r.params.get("deviceToken")));
            }
        });
    }
}

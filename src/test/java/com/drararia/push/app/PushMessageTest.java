package com.drararia.push.app;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.drararia.push.PushTests;
import com.drararia.push.R;
import com.drararia.push.activity.ActWebview;
import com.drararia.push.activity.AppDetailActivity;
import com.drararia.push.activity.AppListActivity;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
    }

    @After
    public void tearDown() throws Exception {
        PushTests.reset();
    }

    private static String custom(String custom) throws Exception {
        JSONObject body = new JSONObject().put("custom", custom);
        return new JSONObject().put("display_type", "custom").put("body", body).toString();
    }

    private Intent deliver(Context context, String raw) throws Exception {
        PushAgent.getInstance(app).deliver(context, raw);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void customMessageWithSeveralIdsOpensTheAppList() throws Exception {
        Intent intent = deliver(app, custom("{\"appId\":[\"2001\",\"2002\"],\"pushId\":7}"));
        assertEquals(AppListActivity.class.getName(), intent.getComponent().getClassName());
        assertArrayEquals(new String[]{"2001", "2002"}, intent.getStringArrayExtra("dataa1"));
        assertEquals(7, intent.getIntExtra("data3", 0));
    }

    @Test
    public void routesByIdCountOrUrl() throws Exception {
        Intent detail = deliver(app, custom("{\"appId\":[\"2003\"],\"pushId\":8}"));
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2003", detail.getStringExtra("dataa1"));

        // A web URL goes to the app's ad activity when it has one ...
        Intent ad = deliver(app, custom("{\"webUrl\":\"http://www.webshell.example/promo\",\"pushId\":9}"));
        assertEquals(app.getPackageName() + ".AdActivity", ad.getAction());
        assertEquals("http://www.webshell.example/promo", ad.getStringExtra("data1"));
        assertEquals(9, ad.getIntExtra("pushId", 0));

        // ... and to the push web page when nothing answers that action.
        shadowOf(app).checkActivities(true);
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(new Intent(ad.getAction()), 0)) {
            shadowOf(app.getPackageManager()).removeActivity(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        }
        Intent web = deliver(app, custom("{\"webUrl\":\"http://www.webshell.example/promo\",\"pushId\":9}"));
        assertEquals(ActWebview.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.webshell.example/promo", web.getStringExtra("webview_url"));

        // A custom part that is no JSON object opens nothing.
        assertNull(deliver(app, custom("not json")));
    }

    @Test
    public void builderIdOneGetsTheCustomLayout() throws Exception {
        JSONObject body = new JSONObject().put("title", "新应用").put("text", "快来看看").put("ticker", "新应用").put("builder_id", 1);
        PushAgent.getInstance(app).deliver(app, new JSONObject().put("display_type", "notification").put("body", body).toString());
        body.put("builder_id", 0);
        PushAgent.getInstance(app).deliver(app, new JSONObject().put("display_type", "notification").put("body", body).toString());

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, shown.size());
        int custom = 0;
        for (Notification n : shown) {
            if (n.contentView != null && n.contentView.getLayoutId() == R.layout.notification_view) {
                custom++;
            }
        }
        assertEquals(1, custom);
    }

    @Test
    public void notificationClickReachesTheClickHandler() throws Exception {
        JSONObject body = new JSONObject().put("title", "t").put("after_open", "go_custom").put("custom", "x");
        PushAgent.getInstance(app).click(app, new JSONObject().put("display_type", "notification").put("body", body).toString());
        boolean clicked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UmengNotification")) {
            clicked |= item.msg.equals("click");
        }
        assertTrue(clicked);
    }

    @Test
    public void registrationSendsTheDeviceTokenToTheStatsServer() throws Exception {
        PushTests.waitFor(() -> app.getSharedPreferences("umeng_push", 0).getString("device_token", null) != null);
        String token = app.getSharedPreferences("umeng_push", 0).getString("device_token", null);
        PushTests.waitFor(() -> {
            synchronized (Backend.REQUESTS) {
                for (Backend.Request r : Backend.REQUESTS) {
                    if (r.path.endsWith("/deviceTokenReport") && token.equals(r.params.get("deviceToken"))) {
                        return true;
                    }
                }
            }
            return false;
        });
        assertNotNull(token);
    }
}

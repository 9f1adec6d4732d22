package device.identity;

import android.content.Context;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.h;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import backend.Backend;
import backend.LogApi;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LogSenderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Config config = new Config();

    static class Config implements ReportConfig {
        volatile boolean blocked;
        long lastReportTime;
        int successes;
        int completes;

        public boolean isBlocked() {
            return blocked;
        }

        public long getLastReportTime() {
            return lastReportTime;
        }

        public boolean shouldNotify() {
            return true;
        }

        public void notifySuccess() {
            successes++;
        }

        public void notifyComplete() {
            completes++;
        }
    }

    @Before
    public void setUp() throws Exception {
        Backend.start();
        IdCacheManager.instance = null;
        DeviceInfoManager.instance = null;
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
    }

    static ReportInfo report() {
        ReportInfo report = new ReportInfo();
        ReportInfo.TimeRecord session = new ReportInfo.TimeRecord();
        session.id = "s1";
        session.startTime = 1000L;
        session.endTime = 61000L;
        session.duration = 60000L;
        report.body.timeRecords.add(session);
        report.body.extras = new ArrayList<String>(Arrays.asList("channel=official"));
        report.body.details = new ArrayList<String>(Arrays.asList("screen=1080x1920"));
        report.body.events = new ArrayList<String>(Arrays.asList("open"));
        report.body.errors = new ArrayList<String>(Arrays.asList("java.lang.RuntimeException"));
        return report;
    }

    private JSONObject appSettings() throws Exception {
        return Backend.data("logs.json").getJSONObject("apps").getJSONObject(AnalyticsConfig.getAppkey(context));
    }

    @Test
    public void reportSentAndServerSettingsApplied() throws Exception {
        SendPolicy policy = SendPolicy.getInstance(context);
        policy.setState(0);
        LogSender sender = new LogSender(context, config);
        sender.setSettings(policy);
        sender.setEncrypt(true);
        sender.setPendingLog(report());
        sender.send();

        assertEquals("dev-1", LogApi.lastIds.getValues().get("android_id").value);
        assertEquals("s1", LogApi.lastReport.body.timeRecords.get(0).id);
        assertEquals(Arrays.asList("open"), LogApi.lastReport.body.events);
        assertEquals(1, config.successes);
        assertEquals(1, config.completes);

        JSONObject app = appSettings();
        long[] intervals = {0L, 14400000L, 28800000L, 86400000L};
        assertEquals(intervals[app.getIntValue("policy")], policy.getInterval());
        DeviceInfoManager.instance = null;
        DeviceInfoManager.Payload saved = DeviceInfoManager.getInstance(context).getPayload();
        assertEquals(app.getIntValue("latentWindow"), saved.getLatentWindow(0));
        assertEquals(app.getLongValue("maxAge"), saved.getMaxAge(0));
    }

    @Test
    public void unansweredReportCachedUnlessCachingOffThenSentLater() throws Exception {
        config.blocked = true;
        LogSender sender = new LogSender(context, config);
        h store = h.a(context);
        sender.setCacheDisabled(true);
        sender.setPendingLog(report());
        sender.send();
        assertFalse(store.i());

        sender.setCacheDisabled(false);
        sender.send();
        assertTrue(store.i());
        assertEquals(0, config.completes);

        // With nothing pending, send hands the cached report to the worker.
        config.blocked = false;
        LogApi.lastReport = null;
        sender.setPendingLog(null);
        sender.send();
        DeviceInfoManager settings = DeviceInfoManager.getInstance(context);
        for (int i = 0; i < 200 && config.completes == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(appSettings().getInteger("policy"), settings.getPayload().policy);
        assertEquals(1, config.successes);
        assertEquals("s1", LogApi.lastReport.body.timeRecords.get(0).id);
        assertFalse(store.i());
    }
}

package device.identity;

import android.content.Context;
import android.provider.Settings;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PolicyTest {
    private static final long HOUR = 3600000L;
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sendPolicyStatesTrimReportAndSpaceReports() {
        SendPolicy policy = SendPolicy.getInstance(context);
        long[] intervals = {0L, 4 * HOUR, 8 * HOUR, 24 * HOUR};
        for (int state = 0; state <= 3; state++) {
            policy.setState(state);
            ReportInfo report = LogSenderTest.report();
            policy.applyTo(report, context);
            assertEquals(intervals[state], policy.getInterval());
            boolean kept = state == 0;
            assertEquals(kept, report.body.extras != null);
            assertEquals(kept, report.body.details != null);
            assertEquals(kept, report.body.events != null);
            assertEquals(kept, report.body.errors != null);
            if (state == 3) {
                assertNull(report.body.timeRecords);
            } else {
                assertEquals(1, report.body.timeRecords.size());
                ReportInfo.TimeRecord record = report.body.timeRecords.get(0);
                assertEquals(state == 2, !"s1".equals(record.id));
                assertEquals(60000L, record.endTime - record.startTime);
            }
        }
        policy.setState(7); // out of range: state 3 stays
        assertEquals(24 * HOUR, policy.getInterval());
        DeviceInfoManager.Payload settings = new DeviceInfoManager.Payload();
        settings.policy = 1;
        policy.onPayload(settings);
        assertEquals(4 * HOUR, policy.getInterval());
    }

    @Test
    public void latencyDueByAgeWithWindowFromSettings() {
        // An id whose delays differ for the 5 s, 10 s and 20 s windows.
        String id = "device-10";
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, id);
        LogSenderTest.Config last = new LogSenderTest.Config();
        LatencyPolicy latency = LatencyPolicy.getInstance(context, last);
        long now = System.currentTimeMillis();
        DeviceInfoManager.Payload settings = new DeviceInfoManager.Payload();
        try {
            last.lastReportTime = now - HOUR;
            assertFalse(latency.refresh());

            last.lastReportTime = now - 40 * HOUR; // past 36 h, within 15 days: due now
            assertTrue(latency.refresh());
            assertEquals(0L, latency.getCachedValue());

            last.lastReportTime = now - 20 * 24 * HOUR; // past 15 days: due after this device's delay
            AnalyticsConfig.sLatentWindow = 5000;
            latency.onPayload(settings);
            assertTrue(latency.refresh());
            assertEquals(b.a(5000, id), latency.getCachedValue());

            AnalyticsConfig.sLatentWindow = 40 * 60 * 1000; // over 30 min: the 10 s default
            latency.onPayload(settings);
            latency.refresh();
            assertEquals(b.a(10000, id), latency.getCachedValue());

            settings.latentWindow = 20000;
            latency.onPayload(settings);
            latency.refresh();
            assertEquals(b.a(20000, id), latency.getCachedValue());

            settings.maxAge = 30 * 24 * HOUR;
            latency.onPayload(settings);
            assertTrue(latency.refresh());
            assertEquals(0L, latency.getCachedValue());

            last.blocked = true;
            assertFalse(latency.refresh());
        } finally {
            AnalyticsConfig.sLatentWindow = 0;
        }
    }
}

/*
 * Decides whether a report is due and how much delay to apply, from the time since the last report
 * held by the ReportConfig. The singleton is seeded from the device payload when it is created,
 * and onPayload can later retune maxAge and the window. refresh must run before getCachedValue and
 * getLastTime, which only return what it last stored.
 */
package device.identity;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;

/**
 * 单例模式延迟策略类
 *
 *
 *           用于计算上报延迟
 */
public class LatencyPolicy implements PayloadListener {
    private static final long maxInterval = 15 * 24 * 3600 * 1000L; //15天
    private static final long minInterval = 3600 * 1000L * 3 * 3 * 4; //36小时
    private static final int maxWindow = 30 * 60 * 1000; // 30分钟

    private static final int defaultWindow = 10 * 1000; // 10秒

    private static LatencyPolicy instance = null;

    private Context context;
    private com.umeng.analytics.h sessionStore;
    private ReportConfig provider;

    private long maxAge = maxInterval; // 超过此时长时计算延迟(单位: 毫秒)
    private int latentWindow = defaultWindow; // 延迟计算的最大时间(毫秒)

    private long cachedValue = 0L; // 本策略缓存的值
    private long lastTime = 0L; // 上次计算时距上次上报的间隔

    /**
     * 私有构造函数
     *
     */
    private LatencyPolicy(Context context, ReportConfig provider) {
        this.context = context;
        this.sessionStore = com.umeng.analytics.h.a(context);
        this.provider = provider;
    }
    
    /**
     * Context and provider are used only on the first call; later calls return the existing
     * instance and ignore both arguments.
     */
    public static synchronized LatencyPolicy getInstance(Context context, ReportConfig provider) {
    	if (instance == null) {
    		instance = new LatencyPolicy(context, provider);
    		DeviceInfoManager manager = DeviceInfoManager.getInstance(context);
    		instance.onPayload(manager.getPayload());
    	}
    	return instance;
    }

    public boolean refresh() {
        boolean result = false;

        if (!sessionStore.i() && !provider.isBlocked()) {
            long lastReportTime = provider.getLastReportTime();
            long currentTime = System.currentTimeMillis();
            long lastReportInterval = currentTime - lastReportTime;

            // With the default 15-day maxAge, a gap of 20 days takes this branch and a gap of 2
            // days (48h, above the 36-hour floor) takes the next one. A gap of 1 day takes
            // neither, so refresh returns false and leaves both stored values unchanged.
            if (lastReportInterval > maxAge) {
                String deviceId = IdUtil.getDeviceId(context);
                cachedValue = com.umeng.analytics.b.a(latentWindow, deviceId);
                lastTime = lastReportInterval;
                result = true;
            } else if (lastReportInterval > minInterval) {
                cachedValue = 0;
                lastTime = lastReportInterval;
                result = true;
            }
        }

        return result;
    }

    /**
     * 获取本策略计算的延迟
     *
     * @return cachedValue 本策略计算的延迟
     */
    public long getCachedValue() {
        return cachedValue;
    }

    public long getLastTime() {
        return lastTime;
    }


    @Override
    public void onPayload(DeviceInfoManager.Payload p) {
        maxAge = p.getMaxAge(maxInterval);
        // 0 means the payload sets no window; a manually configured value is accepted only from 1
        // ms to 30 minutes, otherwise 10 seconds is used.
        int newWindow = p.getLatentWindow(0);

        if (newWindow == 0) {
            if (AnalyticsConfig.sLatentWindow > 0 && AnalyticsConfig.sLatentWindow <= maxWindow) { //使用手动配置的数值
                latentWindow = AnalyticsConfig.sLatentWindow;
            } else {
                // 使用默认值(10秒)
                latentWindow = defaultWindow;
            }
        } else {
            latentWindow = newWindow;
        }
    }

}

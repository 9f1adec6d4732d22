/*
 * Trims outgoing report bodies and sets send timing according to one of four policy states taken
 * from the device payload. The state is set once when the singleton is created and again whenever
 * onPayload runs. applyTo then strips fields, while getInterval and getTimeout give the spacing
 * and timeout that go with the state. In the disabled state nothing is stripped and both values
 * are 0.
 */
package device.identity;

import android.content.Context;

/**
 * 单例模式报文裁剪策略
 * 
 *           按策略状态清除报文中的内容
 */
public class SendPolicy implements PayloadListener {
    private static final long INTERVAL_LONG = 86400000L; // 24h
    private static final long INTERVAL_MEDIUM = 28800000L; // 8h
    private static final long INTERVAL_SHORT = 14400000L; // 4h

    private static final int STATE_DISABLED = 0;
    private static final int STATE_LIMITED = 1;
    private static final int STATE_INFO_ONLY = 2;
    private static final int STATE_NO_INFO = 3;

    private static SendPolicy instance = null;

    /**
     * Stays within 0 to 3 because setState is the only writer and it rejects other values.
     */
    private int policyState = STATE_DISABLED;

    // 生成的时间记录的时长
    private final long recordDuration = 60 * 1000L;

    /**
     * 私有构造函数
     *
     */
    private SendPolicy() {
        // do nothing
    }

    public static synchronized SendPolicy getInstance(Context context) {
        if (instance == null) {
            instance = new SendPolicy();
            DeviceInfoManager manager = DeviceInfoManager
                    .getInstance(context);
            DeviceInfoManager.Payload config = manager.getPayload();
            instance.setState(config.getPolicy(STATE_DISABLED));
        }
        return instance;
    }

    /**
     * 将发送策略内容提取到信息实例中
     *
     * @param info 信息模型实例
     * @param context
     */
    public void applyTo(ReportInfo info, Context context) {
        // Limited keeps the time records and drops the rest; the disabled state matches no branch
        // and changes nothing.
        if (policyState == STATE_LIMITED) {
            info.body.extras = null;
            info.body.details = null;
            info.body.events = null;
            info.body.errors = null;
        } else if (policyState == STATE_INFO_ONLY) {
            // 仅含上报时间信息
            info.body.timeRecords.clear();
            info.body.timeRecords.add(buildInfo(context));
            info.body.extras = null;
            info.body.details = null;
            info.body.events = null;
            info.body.errors = null;
        } else if (policyState == STATE_NO_INFO) {
            info.body.timeRecords = null;
            info.body.extras = null;
            info.body.details = null;
            info.body.events = null;
            info.body.errors = null;
        }
    }

    // 生成只带上报时间的信息
    public ReportInfo.TimeRecord buildInfo(Context context) {
        ReportInfo.TimeRecord timeInfo = new ReportInfo.TimeRecord();
        timeInfo.id = DeviceTime.newId(context);

        timeInfo.startTime = System.currentTimeMillis();
        timeInfo.endTime = timeInfo.startTime + recordDuration; // 1分钟后
        timeInfo.duration = recordDuration;
        return timeInfo;
    }

    public long getInterval() {
        long interval = 0; // 0表示不限制

        // Limited maps to 4 hours, info-only to 8 hours and no-info to 24 hours; the disabled
        // state keeps 0.
        switch (policyState) {
            case STATE_LIMITED:
                interval = INTERVAL_SHORT;
                break;
            case STATE_INFO_ONLY:
                interval = INTERVAL_MEDIUM;
                break;
            case STATE_NO_INFO:
                interval = INTERVAL_LONG;
                break;
        }

        return interval;
    }

    public long getTimeout() {
        // 策略关闭时为0, 否则为5分钟
        return (policyState == STATE_DISABLED) ? 0 : (5 * 60 * 1000L); 
    }

    public void setState(int policy) {
        // A value such as 7 or -1 is ignored and the current state stays in force.
        if (policy >= STATE_DISABLED && policy <= STATE_NO_INFO) {
            policyState = policy;
        }
    }

    public boolean isEnabled() {
        return (policyState != STATE_DISABLED);
    }

    @Override
    public void onPayload(DeviceInfoManager.Payload p) {
        // Same rule as at startup: no policy gives the disabled state; out-of-range values are ignored.
        setState(p.getPolicy(STATE_DISABLED));
    }

}

package device.identity;

import android.content.Context;
import android.util.Base64;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.h;

public class LogSender {

    private static final int RESULT_CACHE = 1;
    private static final int RESULT_SUCCESS = 2;
    private static final int RESULT_FAILED = 3;
    /**
     * Static, so each new LogSender replaces the context that every instance uses.
     */
    private static Context appContext;

    private final int mode = 1;
    private boolean encrypt = false;
    private IdCacheManager deviceInfo;
    private DeviceInfoManager settingsStore;
    private ReportInfo pendingLog;
    boolean cacheDisabled;
    ReportConfig callback;
    LogCodec codec;

    public LogSender(Context context, ReportConfig callback) {
        deviceInfo = IdCacheManager.getInstance(context);
        settingsStore = DeviceInfoManager.getInstance(context);
        appContext = context;
        this.callback = callback;
        codec = new LogCodec(context);
        codec.init(this.callback);
    }

    public void setPendingLog(ReportInfo payload) {
        pendingLog = payload;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }


    public void setCacheDisabled(boolean cacheDisabled) {
        this.cacheDisabled = cacheDisabled;
    }

    public void setSettings(PayloadListener listener) {
        settingsStore.addListener(listener);
    }

    /**
     * A pending log is sent on the calling thread; otherwise a SendTask is handed off instead.
     */
    public void send() {
        if (pendingLog != null) {
            doSend();
        } else {
            scheduleSend();
        }
    }

    private void scheduleSend() {
        h.a(appContext).j().a(new SendTask(this));
    }

    private void doSend() {
        // Ids are refreshed before the snapshot so the header carries current values.
        deviceInfo.updateIfDue();
        ReportInfo dispatchTarget = pendingLog;
        try {
            IdSnapshot idSnapshot = deviceInfo.getSnapshot();
            byte[] message = new SnapshotWriter().write(idSnapshot);
            dispatchTarget.header.data = Base64.encodeToString(message, Base64.DEFAULT);
        } catch (Exception e) {
            Logger.error(e);
        }
        byte[] msg = h.a(appContext).b(dispatchTarget);
        if (!com.umeng.analytics.b.a(appContext, msg)) {
            if (msg == null) {
                Logger.error("message is null");
            } else {

                byte[] encoded;

                if (!encrypt) {
                    encoded = IdUtil
                            .plainEnvelope(appContext, AnalyticsConfig.getAppkey(appContext), msg)
                            .toByteArray();
                } else {
                    encoded = IdUtil
                            .encryptedEnvelope(appContext, AnalyticsConfig.getAppkey(appContext),
                                    msg)
                            .toByteArray();
                }

                byte[] response;
                h.a(appContext).h();
                response = codec.exchange(encoded);
                // A null answer is treated as no reply: the encoded bytes are cached for a
                // later retry unless caching is disabled.
                int result = response == null ? RESULT_CACHE : handleResponse(response);
                switch (result) {
                    case RESULT_CACHE:
                        if (!cacheDisabled) {
                            h.a(appContext).a(encoded);
                        }
                        break;
                    default:
                        endAnswered(result);
                        break;
                }
            }
        }
    }

    /**
     * Ends a report the server answered, sent now or from the cache.
     */
    void endAnswered(int result) {
        switch (result) {
            case RESULT_SUCCESS:
                if (callback.shouldNotify()) {
                    callback.notifySuccess();
                }
                // After a success, cached ids are invalidated and lastSendTime is reset to
                // 0, so the next cycle starts fresh.
                deviceInfo.invalidate();
                callback.notifyComplete();
                ReportInfo.lastSendTime = 0L;
                break;
            case RESULT_FAILED:
                callback.notifyComplete();
                break;
        }
    }

    /**
     * Server settings are applied and saved only when status is 1.
     */
    int handleResponse(byte[] response) {

        LogResponse logResponse = new LogResponse();
        SnapshotReader reader = new SnapshotReader(new CompactProtocol.Parser());
        try {
            reader.read(logResponse, response);
            if (logResponse.status == 1) {
                settingsStore.apply(logResponse.getSettings());
                settingsStore.save();
            }
            Logger.info("send log:" + logResponse.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Status 1 maps to success. Any other status maps to failure, including the one left
        // behind when parsing throws.
        return logResponse.status == 1 ? RESULT_SUCCESS : RESULT_FAILED;
    }

}

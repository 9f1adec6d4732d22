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
    private DeviceInfoManager sessionStore;
    private ReportInfo pendingLog;
    boolean cacheDisabled;
    ReportConfig callback;
    LogCodec codec;

    public LogSender(Context context, ReportConfig callback) {
        deviceInfo = IdCacheManager.getInstance(context);
        sessionStore = DeviceInfoManager.getInstance(context);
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

    public void setSettings(PayloadListener settings) {
        sessionStore.addListener(settings);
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
        ReportInfo dispatchTarget = (pendingLog);
        try {
            IdSnapshot idSnapshot = deviceInfo.getSnapshot();
            byte[] message = new SnapshotWriter().write(idSnapshot);
            String encodedMessage = Base64.encodeToString(message, Base64.DEFAULT);
            dispatchTarget.header.data = encodedMessage;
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
                            .encrypt(appContext, AnalyticsConfig.getAppkey(appContext), msg)
                            .toByteArray();
                } else {
                    encoded = IdUtil
                            .encryptFallback(appContext, AnalyticsConfig.getAppkey(appContext),
                                    msg)
                            .toByteArray();
                }

                byte[] response;
                h.a(appContext).h();
                response = codec.decode(encoded);
                // A null decode result is treated as no reply: the encoded bytes are cached for a
                // later retry unless caching is disabled.
                int statusCode = response == null ? RESULT_CACHE : handleResponse(response);
                switch (statusCode) {
                    case RESULT_CACHE:
                        if (!cacheDisabled) {
                            h.a(appContext).a(encoded);
                        }
                        break;
                    default:
                        endAnswered(statusCode);
                        break;
                }
            }
        }
    }

    /**
     * Ends a report the server answered, sent now or from the cache.
     */
    void endAnswered(int statusCode) {
        switch (statusCode) {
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

        LogResponse settings = new LogResponse();
        SnapshotReader reader = new SnapshotReader(new CompactProtocol.Parser());
        try {
            reader.read(settings, response);
            if (settings.status == 1) {
                sessionStore.apply(settings.getSettings());
                sessionStore.save();
            }
            Logger.info("send log:" + settings.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Status 1 maps to success. Any other status maps to failure, including the one left
        // behind when parsing throws.
        return settings.status == 1 ? RESULT_SUCCESS : RESULT_FAILED;
    }

}

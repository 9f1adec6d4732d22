package device.identity;

/**
 * The With variants receive the event; the plain variants receive none.
 */
public interface LogEventListener {
    void onStart();

    void onFinish();

    void onFinishWith(LogEvent event);

    void onError();

    void onErrorWith(LogEvent event);
}

/*
 * Callbacks the log sending uses, supplied by its owner.
 */
package device.identity;

/**
 * What the log sending asks of its owner (the SDK's session side): whether reporting is blocked
 * for now, when a report last reached the server, and to be told of a success and of the end of
 * each send.
 */
public interface ReportConfig {
    boolean isBlocked();

    long getLastReportTime();

    boolean shouldNotify();

    void notifySuccess();

    void notifyComplete();
}

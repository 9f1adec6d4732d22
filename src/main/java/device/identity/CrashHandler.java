package device.identity;

import java.lang.Thread.UncaughtExceptionHandler;

import com.umeng.analytics.AnalyticsConfig;

public class CrashHandler implements UncaughtExceptionHandler {

    private CrashReporter reporter;
    private UncaughtExceptionHandler defaultHandler;

    public CrashHandler() {
        // Installs itself as the process-wide handler and remembers the previous one so crashes
        // still reach it.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setReporter(CrashReporter crashReporter) {
        this.reporter = crashReporter;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        reportException(ex);
        // Chains only when the previous handler is not the current default, which avoids calling
        // the same handler twice.
        if (defaultHandler != null && defaultHandler != Thread
                .getDefaultUncaughtExceptionHandler()) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void reportException(Throwable ex) {
        // setReporter must be called first. With exception catching off, null is reported.
        if (AnalyticsConfig.CATCH_EXCEPTION) {
            reporter.report(ex);
        } else {
            reporter.report(null);
        }
    }
}

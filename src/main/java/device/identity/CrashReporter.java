/*
 * One callback taking the Throwable to report; implementors choose where it goes.
 */
package device.identity;

/**
 * Reports an uncaught exception (null when exception catching is off).
 */
public interface CrashReporter {
    void report(Throwable ex);
}

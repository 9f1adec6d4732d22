/*
 * Receives an operation's result and whether it succeeded.
 */
package device.identity;

/**
 * Told the outcome of an operation: its result and whether it succeeded.
 */
public abstract class ResultCallback {
    public abstract void onResult(Object result, boolean succeeded);
}

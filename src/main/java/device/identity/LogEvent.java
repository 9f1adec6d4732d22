/*
 * Holds one event's name.
 */
package device.identity;

/**
 * One logged event, by name.
 */
public class LogEvent {
    public final String name;

    public LogEvent(String name) {
        this.name = name;
    }
}

/*
 * Gives a value its numeric code.
 */
package device.identity;

/**
 * A value with a numeric code.
 */
public interface Labeled {
    int getValue();
}

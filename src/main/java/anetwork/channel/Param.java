/*
 * Name-value pair that RemoteRequest encodes into a query or form body, writing just "name=" when
 * value is null.
 */
package anetwork.channel;

/**
 * A named request parameter.
 */
public interface Param {
	String name();

	String value();
}

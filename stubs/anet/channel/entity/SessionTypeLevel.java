/*
 * Stand-in for Alibaba's anet.channel.entity.SessionTypeLevel (outside code, not served): the
 * kind of session asked of the SessionCenter.
 */
package anet.channel.entity;

public enum SessionTypeLevel {
	SPDY, HTTP
}

/*
 * Base of ListenerCallback; fields are package-private so code in this package reads them
 * directly, and inputStream starts null and is not set here.
 */
package anetwork.channel.entity;

import anetwork.channel.aidl.adapter.ParcelableInputStreamImpl;

/**
 * What the event runnables of one request share: its config, mode and body stream.
 */
public class Repeater {
	final RemoteRequest config;
	final String seqNo;
	final boolean isInputStreamMode;
	ParcelableInputStreamImpl inputStream;

	Repeater(RemoteRequest config) {
		this.config = config;
		// Copied at construction, so a later change to the request's seqNo is not seen.
		this.seqNo = config.getRequest().seqNo;
		this.isInputStreamMode = config.isInputStreamMode();
	}
}

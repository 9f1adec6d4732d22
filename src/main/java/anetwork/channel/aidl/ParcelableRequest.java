/*
 * Plain public fields; method defaults to GET and both timeouts to 10000 ms.
 */
package anetwork.channel.aidl;

import java.util.List;
import java.util.Map;

import anetwork.channel.Param;

/**
 * A request: URL, method, headers and parameters (sent in the query, or as a form body when
 * the method sends a body), timeouts in milliseconds and a sequence number for the logs.
 */
public class ParcelableRequest {
	public String seqNo;
	public String url;
	public String method = "GET";
	public Map<String, String> headers;
	public List<Param> params;
	public int connectTimeout = 10000;
	/**
	 * ParcelableInputStreamImpl waits twice this for each chunk, 20000 ms by default.
	 */
	public int readTimeout = 10000;
}

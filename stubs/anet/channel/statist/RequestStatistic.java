/*
 * Stand-in for Alibaba's anet.channel.statist.RequestStatistic (outside code, not served): the
 * times and sizes of one request, in milliseconds and bytes.
 */
package anet.channel.statist;

public class RequestStatistic {
	public final String host;
	public int statusCode;
	public long start;
	public long rspEnd;
	public long connWaitTime;
	public boolean spdyRequestSend;
	public long lastProcessTime;
	public long oneWayTime;
	public long retryCostTime;
	public long callbackTime;
	public long recDataSize;

	public RequestStatistic(String host) {
		this.host = host;
	}

	@Override
	public String toString() {
		return "RequestStatistic[host=" + host + ",statusCode=" + statusCode + ",oneWayTime=" + oneWayTime
				+ ",connWaitTime=" + connWaitTime + ",spdy=" + spdyRequestSend + ",retryCostTime=" + retryCostTime
				+ ",lastProcessTime=" + lastProcessTime + ",callbackTime=" + callbackTime + ",recDataSize=" + recDataSize + "]";
	}
}

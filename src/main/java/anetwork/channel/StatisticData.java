/*
 * Flat copy of a request's RequestStatistic that callers read once the request has ended; filledBy
 * fills it field by field.
 */
package anetwork.channel;

import anet.channel.statist.RequestStatistic;

/**
 * The statistics of one finished request, as handed to its caller.
 */
public class StatisticData {
	public String host;
	public int resultCode;
	public long oneWayTime;
	public long connWaitTime;
	public boolean isSpdy;
	public long retryCostTime;
	public long lastProcessTime;
	public long totalSize;

	/**
	 * Copies only these fields, renaming three of them: statusCode becomes resultCode,
	 * spdyRequestSend becomes isSpdy and recDataSize becomes totalSize.
	 */
	public void filledBy(RequestStatistic stat) {
		host = stat.host;
		resultCode = stat.statusCode;
		oneWayTime = stat.oneWayTime;
		connWaitTime = stat.connWaitTime;
		isSpdy = stat.spdyRequestSend;
		retryCostTime = stat.retryCostTime;
		lastProcessTime = stat.lastProcessTime;
		totalSize = stat.recDataSize;
	}
}

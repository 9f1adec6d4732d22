/*
 * Final event of a request, built by SessionResolver from the session's code, message and
 * RequestStatistic; ParcelableNetworkListenerWrapper sets the caller's context on it before
 * passing it on.
 */
package anetwork.channel.aidl;

import anet.channel.statist.RequestStatistic;

import anetwork.channel.StatisticData;

/**
 * The end of a request: the HTTP status (negative on failure), its description and the
 * statistics, with the caller's context object.
 */
public class DefaultFinishEvent {
	private final int httpCode;
	private final String desc;
	public final RequestStatistic requestStatistic;
	/**
	 * Created empty with the event; this class never fills it and only hands out this same
	 * instance, so a fill (for example filledBy with requestStatistic) is seen by every reader.
	 */
	private final StatisticData statisticData = new StatisticData();
	/**
	 * Not final, so it can be set after construction.
	 */
	private Object context;

	public DefaultFinishEvent(int httpCode, String desc, RequestStatistic requestStatistic) {
		this.httpCode = httpCode;
		this.desc = desc;
		this.requestStatistic = requestStatistic;
	}

	public int getHttpCode() {
		return httpCode;
	}

	public String getDesc() {
		return desc;
	}

	public StatisticData getStatisticData() {
		return statisticData;
	}

	public Object getContext() {
		return context;
	}

	public void setContext(Object context) {
		this.context = context;
	}
}

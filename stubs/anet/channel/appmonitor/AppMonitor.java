/*
 * Stand-in for Alibaba's anet.channel.appmonitor.AppMonitor (outside code, not served): there is
 * no monitoring service here, so committed statistics go to the log.
 */
package anet.channel.appmonitor;

import android.util.Log;

import anet.channel.statist.RequestStatistic;

public class AppMonitor {
	private static final AppMonitor INSTANCE = new AppMonitor();

	public static AppMonitor getInstance() {
		return INSTANCE;
	}

	public void commitStat(RequestStatistic stat) {
		Log.d("anet.AppMonitor", String.valueOf(stat));
	}
}

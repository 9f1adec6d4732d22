/*
 * Holds one process-wide map from request key to the statistics stored last for it; a later put
 * for the same key replaces the earlier entry.
 */
package anetwork.channel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the statistics of the last finished request for each request key.
 */
public class StatisticCenter {
	private final Map<String, StatisticData> stats = new ConcurrentHashMap<String, StatisticData>();

	/**
	 * Lazy holder: INSTANCE is created when Holder is first used, and class initialisation makes
	 * this need no locking.
	 */
	public static class Holder {
		private static final StatisticCenter INSTANCE = new StatisticCenter();

		public static StatisticCenter getInstance() {
			return INSTANCE;
		}
	}

	public void put(String key, StatisticData data) {
		stats.put(key, data);
	}
}

// Stand-in for the ad SDK's ImpressionTracker, which is not served: counts shows per placement in this process.
package com.tnkfactory.ad.pub;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

final class ImpressionTracker {

	/**
	 * A placement is blocked once shown this often: from then on a banner loads a new ad at each
	 * refresh instead of showing the old one again.
	 */
	static final int MAX_SHOWS = 1;

	private static final Map<Context, ImpressionTracker> trackers = new WeakHashMap<Context, ImpressionTracker>();
	private final Map<String, Integer> shows = new HashMap<String, Integer>();

	static synchronized ImpressionTracker of(Context context) {
		Context app = context.getApplicationContext();
		ImpressionTracker tracker = trackers.get(app);
		if (tracker == null) {
			tracker = new ImpressionTracker();
			trackers.put(app, tracker);
		}
		return tracker;
	}

	synchronized boolean isBlocked(String placementId) {
		Integer n = shows.get(placementId);
		return n != null && n >= MAX_SHOWS;
	}

	synchronized void record(String placementId) {
		Integer n = shows.get(placementId);
		shows.put(placementId, n == null ? 1 : n + 1);
	}
}

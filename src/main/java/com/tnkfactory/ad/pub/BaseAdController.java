/*
 * Common base for ad controllers: it holds the listener, placement id, extras map, load state and
 * current AdData. Subclasses override the no-op lifecycle methods and report events through the
 * notify helpers, each of which does nothing when no listener is set. Throttling and impression
 * counting both go through ImpressionTracker, keyed by placement id.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.view.ViewGroup;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.AdListener;

import java.util.HashMap;
import java.util.Map;

public class BaseAdController {

	public AdListener listener = null;
	public String placementId;
	
	/**
	 * Shared by reference through bindExtras, so later putExtra calls are seen by the holder.
	 */
	protected Map<String,Object> extras = new HashMap<String,Object>();
	// 0 idle, 1 requesting, 2 loaded
	protected int state = 0;
	protected AdData ad = null;

	BaseAdController(String adKey) {
		super();		
		this.placementId = adKey;
	}





	public final Object getExtra(String key) {		
		return extras.get(key);
	}


	protected final void notifyClick(AdItem ad) {
		if (listener != null)
			listener.onClick(ad);
	}


	public void onDetached(final Context context) {}


	public void destroy() {}

	public void attachTo(ViewGroup superView, AdSize size) {}


	public void pause() {}


	public void resume() {}


	public void load(Context context) {}


	public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
		// -1,-1 is the default for controllers that do not measure.
		return new int[] {-1,-1};
	}

	
	protected final void notifyVideoCompletion(AdItem ad, int videoCompletion) {
		if (listener != null)
			listener.onVideoCompletion(ad, videoCompletion);
	}


	protected final void notifyError(AdItem ad, AdError error) {
		if (listener != null)
			listener.onError(ad, error);
	}





	protected final void bindExtras(ExtraHolder v) {
		v.extras = extras;
	}

	public final void putExtra(String key, Object value) {
		extras.put(key, value);
	}

	protected final void notifyShow(AdItem ad) {
		if (listener != null)
			listener.onShow(ad);
	}


	protected final void notifyLoad(AdItem ad) {
		if (listener != null)
			listener.onLoad(ad);
	}


	protected final boolean isThrottled(final Context context) {

		boolean result = false;
		
		ImpressionTracker tracker = ImpressionTracker.of(context);
		// Returns true only when the tracker blocks this placement id.
		if (tracker.isBlocked(placementId)) {
			result = true;
		}

		return result;
	}


	public final String getTrackingKey() {
		if (ad != null) {
			// Campaign 12 with creative 7 gives "12_7".
			return ad.campaignId + "_" + ad.creativeId;
		}
		return null;
	}


	protected final void recordShown(final Context context) {
		ImpressionTracker tracker = ImpressionTracker.of(context);
		tracker.record(placementId);
	}
	

	protected final boolean hasPlacementId() {
		return placementId != null && placementId.length() > 0;
	}
	

	public final boolean isIdle() {
		return state == 0;
	}


	public final boolean isLoaded() {
		return state == 2;
	}
	
	
	public final boolean isFresh() {
		if (isLoaded() && ad != null) {
			// With freshnessSeconds 600, a loaded ad stays fresh for 10 minutes after loadedAt; a
			// controller with nothing loaded counts as fresh.
			long freshMs = ad.freshnessSeconds * 1000L;
			return (System.currentTimeMillis() - ad.loadedAt) < freshMs;
		}
		return true;
	}
	

	protected final void reset() {
		state = 0;
		if (ad != null) {
			// Pending views are cleared before the ad is dropped.
			ad.pendingViews.clear();
			ad = null;
		}
	}

}

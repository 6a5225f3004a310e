// Stand-in for the ad SDK's NativeAdItem, which is not served: a native ad; its NativeAdBinder loads and binds it.
package com.tnkfactory.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.tnkfactory.ad.pub.AdSettings;
import com.tnkfactory.ad.pub.AdSize;
import com.tnkfactory.ad.pub.BaseAdController;

public class NativeAdItem implements AdItem {

	private final Context context;
	private final BaseAdController binder;

	public NativeAdItem(Context context, String placementId) {
		this.context = context;
		binder = AdSettings.newController(this, placementId);
	}

	public void setListener(AdListener listener) {
		binder.listener = listener;
	}

	public void load() {
		binder.load(context);
	}

	/**
	 * Binds the ad into the views of container that adSize names, now or when the ad arrives.
	 */
	public void attachTo(ViewGroup container, AdSize adSize) {
		binder.attachTo(container, adSize);
	}
}

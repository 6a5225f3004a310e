// Stand-in for the ad SDK's AdSettings, which is not served: the badge text, and the controllers for the ad views outside this package.
package com.tnkfactory.ad.pub;

import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.BannerAdView;

public final class AdSettings {

	private static final AdSettings instance = new AdSettings();

	public String badgeText = "광고";

	public static AdSettings get() {
		return instance;
	}

	/**
	 * The controllers' constructors are package-private: a BannerAdView gets a BannerAdController,
	 * any other item (a NativeAdItem) a NativeAdBinder.
	 */
	public static BaseAdController newController(AdItem item, String placementId) {
		if (item instanceof BannerAdView)
			return new BannerAdController(item, placementId);
		return new NativeAdBinder(item, placementId);
	}
}

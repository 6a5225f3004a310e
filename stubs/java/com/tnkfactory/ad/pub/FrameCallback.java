// Stand-in for the ad SDK's FrameCallback, which is not served: hands a banner frame's show and taps to its controller.
package com.tnkfactory.ad.pub;

import android.view.View;

public class FrameCallback implements View.OnClickListener {

	private final BannerAdController controller;

	public FrameCallback(BannerAdController controller) {
		this.controller = controller;
	}

	void onShow() {
		controller.notifyShow(controller.bannerView);
	}

	@Override
	public void onClick(View v) {
		AdData ad = controller.ad;
		if (ad != null && ad.clickUrl != null)
			LinkOpener.open(v.getContext(), LinkOpener.buildUrl(ad.adKey, ad.clickUrl, ad.trackingParam, controller.extras), true);
		controller.notifyClick(controller.bannerView);
	}
}

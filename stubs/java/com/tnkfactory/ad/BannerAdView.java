// Stand-in for the ad SDK's BannerAdView, which is not served: the banner view; its BannerAdController does the work.
package com.tnkfactory.ad;

import android.content.Context;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.pub.AdSettings;
import com.tnkfactory.ad.pub.BaseAdController;

public class BannerAdView extends RelativeLayout implements AdItem {

	private final BaseAdController controller;

	public BannerAdView(Context context, String placementId) {
		super(context);
		controller = AdSettings.newController(this, placementId);
	}

	public void setListener(AdListener listener) {
		controller.listener = listener;
	}

	public void load() {
		controller.load(getContext());
	}

	public void pause() {
		controller.pause();
	}

	public void resume() {
		controller.resume();
	}

	public void destroy() {
		controller.destroy();
	}

	/**
	 * The controller picks the size from the parent's offer; the frame it adds is centred in it.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int[] size = controller.measure(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(MeasureSpec.makeMeasureSpec(size[0], MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(size[1], MeasureSpec.EXACTLY));
	}
}

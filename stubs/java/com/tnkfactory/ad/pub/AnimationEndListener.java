package com.tnkfactory.ad.pub;

import android.view.View;
import android.view.animation.Animation;

// Stand-in for the ad SDK's AnimationEndListener, which is not served: drops the badge's slide once it ended, unless the banner was destroyed meanwhile.
final class AnimationEndListener implements Animation.AnimationListener {

	private final BannerAdController controller;
	private final View view;

	AnimationEndListener(BannerAdController controller, View view) {
		this.controller = controller;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (controller.state2 != 3)
			view.clearAnimation();
	}
}

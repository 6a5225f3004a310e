// Stand-in for the ad SDK's AnimationEndListener, which is not served: drops the badge's slide once it ended (the stand-in needs nothing of the controller).
package com.tnkfactory.ad.pub;

import android.view.View;
import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {

	private final View view;

	AnimationEndListener(BannerAdController controller, View view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.clearAnimation();
	}
}

// Stand-in for the ad SDK's AnimationFactory, which is not served: "right" slides in from the right, anything else from the left.
package com.tnkfactory.ad.pub;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class AnimationFactory {

	static Animation create(String from) {
		float x = "right".equals(from) ? 1f : -1f;
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, x, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(500);
		return animation;
	}
}

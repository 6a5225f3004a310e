/*
 * Turns the TextView handed over by onView into a right-aligned, single-line badge with a filled
 * background. It wraps the badge in a transparent RelativeLayout overlay and adds that overlay to
 * the banner with the frame's own layout params, so it covers the centered frame exactly. The
 * badge slides in through an animation whose end is handled by AnimationEndListener.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class TitleBadgeCallback implements ExtraHolder.ViewCallback
{
	final RelativeLayout.LayoutParams layoutParams;
	final BannerAdController controller;

	TitleBadgeCallback(BannerAdController controller, RelativeLayout.LayoutParams lp) {
		this.controller = controller;
		this.layoutParams = lp;
	}
	
	@Override
	public void onView(View v) {

		final Context context = v.getContext();
		// The view passed in must be a TextView or this cast throws.
		final TextView tv = (TextView)v;

		RelativeLayout layout = new RelativeLayout(context);
		layout.setBackgroundColor(Color.TRANSPARENT);

		// Full overlay height on the right edge, centered vertically.
		RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		badgeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		badgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tv.setLayoutParams(badgeParams);

		tv.setPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics()), 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics()), 0);
		tv.setGravity(Gravity.CENTER);
		// Text longer than 7 ems stays on one line, with marquee ellipsizing.
		tv.setMaxEms(7);
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		
		tv.setTextColor(DeviceMetrics.pick("0xFFFFFFFF", "0xFF006B00"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setText(AdSettings.get().badgeText);

		GradientDrawable gd = new GradientDrawable();
		// Older API levels get one fixed background color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			gd.setColor(DeviceMetrics.pick("0xFF00BF00", "0xFF008F00"));
		}
		else {
			gd.setColor(Color.parseColor("#00BF00"));
		}
		tv.setBackground(gd);


		// The badge is hidden before it is added, so the animation attached below plays when it
		// becomes visible.
		tv.setVisibility(View.INVISIBLE);
		layout.addView(tv);
		
		if (tv.getVisibility() != View.VISIBLE) {
			Animation animation = AnimationFactory.create("right");
			animation.setAnimationListener(new AnimationEndListener(controller, tv));
			tv.setAnimation(animation);
			tv.setVisibility(View.VISIBLE);
			layout.setOnClickListener(null);
			// setOnClickListener makes the overlay clickable even with null; it must let taps through
			// to the banner's frame below.
			layout.setClickable(false);
		}

		// Reusing the frame's params places the overlay on the same centered area as the frame.
		controller.bannerView.addView(layout, layoutParams);		
	}

}

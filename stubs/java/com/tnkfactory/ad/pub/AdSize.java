// Stand-in for the ad SDK's AdSize, which is not served: which of the caller's views (by id) take which part of a native ad.
package com.tnkfactory.ad.pub;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class AdSize {

	boolean enabled = false;
	boolean hasTitle, hasDescription, hasLabel, hasIcon, hasSubTitle, hasSubImage, hasCaption, hasLinkImage, hasRatingBackground, hasRatingText;
	int titleViewId, descriptionViewId, labelViewId, iconViewId, subTitleViewId, subImageViewId, captionViewId, linkImageViewId, ratingBackgroundViewId, ratingTextViewId;
	// the ViewGroup that receives the ad's image (or HTML) view
	int mediaContainerId = 0;
	int[] clickViewIds = new int[0];

	// Each binding enables the size: one with no bindings binds nothing.
	public AdSize title(int viewId) { enabled = hasTitle = true; titleViewId = viewId; return this; }
	public AdSize description(int viewId) { enabled = hasDescription = true; descriptionViewId = viewId; return this; }
	public AdSize label(int viewId) { enabled = hasLabel = true; labelViewId = viewId; return this; }
	public AdSize icon(int viewId) { enabled = hasIcon = true; iconViewId = viewId; return this; }
	public AdSize subTitle(int viewId) { enabled = hasSubTitle = true; subTitleViewId = viewId; return this; }
	public AdSize subImage(int viewId) { enabled = hasSubImage = true; subImageViewId = viewId; return this; }
	public AdSize caption(int viewId) { enabled = hasCaption = true; captionViewId = viewId; return this; }
	public AdSize linkImage(int viewId) { enabled = hasLinkImage = true; linkImageViewId = viewId; return this; }
	public AdSize ratingBackground(int viewId) { enabled = hasRatingBackground = true; ratingBackgroundViewId = viewId; return this; }
	public AdSize ratingText(int viewId) { enabled = hasRatingText = true; ratingTextViewId = viewId; return this; }
	public AdSize mediaContainer(int viewId) { enabled = true; mediaContainerId = viewId; return this; }
	public AdSize clickViews(int... viewIds) { enabled = true; clickViewIds = viewIds; return this; }

	/**
	 * A rounded badge, green from rating 4 up, orange below.
	 */
	Drawable createRatingBackground(float rating) {
		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(8);
		gd.setColor(rating >= 4 ? 0xFF00BF00 : 0xFFFF8F00);
		return gd;
	}
}

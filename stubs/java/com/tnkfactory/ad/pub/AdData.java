// Stand-in for the ad SDK's AdData, which is not served: one ad as the stand-in requests make it.
package com.tnkfactory.ad.pub;

import android.graphics.Bitmap;
import android.view.View;

import com.tnkfactory.ad.AdError;

import java.util.ArrayList;
import java.util.List;

public class AdData {

	public boolean failed = false;
	public boolean hasError = false;
	public AdError error = null;

	public String adKey;
	public String campaignId;
	public String creativeId;
	public long loadedAt = System.currentTimeMillis();
	public int freshnessSeconds = 3600;
	public final List<View> pendingViews = new ArrayList<View>();

	// banner: format 26 is 50dp high, 90 is 100dp; the image size; the frame size show() picks
	public int adFormat;
	public int imageWidth;
	public int imageHeight;
	public int widthPx;
	public int heightPx;
	public int refreshSeconds;
	public boolean showTitleBadge;

	// native
	public String title;
	public String description;
	public String label;
	public String subTitle;
	public String caption;
	public float rating;
	public String html;
	public String baseUrl;
	public String linkImageUrl;
	public int clickMode = 0;
	public long minClickInterval;

	public String clickUrl;
	public String trackingParam;
	public String clickTrackUrl;
	public String impressionUrl;

	public Bitmap image;
	public Bitmap icon;
	public Bitmap subImage;
	public Bitmap linkImage;

	public Bitmap getImageBitmap() {
		return image;
	}

	public Bitmap getIconBitmap() {
		return icon;
	}

	public Bitmap getSubImageBitmap() {
		return subImage;
	}

	public Bitmap getLinkImageBitmap() {
		return linkImage;
	}

	public AdError getError() {
		return error != null ? error : AdError.FAIL_NO_AD;
	}

	public AdError toAdError() {
		return getError();
	}
}

// Stand-in for the ad SDK's AdFrameView, which is not served: shows a banner ad's image at the size show() picked.
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

public class AdFrameView extends ExtraHolder {

	public boolean ready = false;
	private FrameCallback listener;

	private AdFrameView(Context context) {
		super(context);
	}

	public static AdFrameView create(Context context, AdData ad) {
		AdFrameView view = new AdFrameView(context);
		Bitmap bitmap = ad.getImageBitmap();
		if (bitmap != null) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageBitmap(bitmap);
			view.addView(image, new LayoutParams(ad.widthPx, ad.heightPx));
			view.ready = true;
		}
		return view;
	}

	public void setListener(FrameCallback listener) {
		this.listener = listener;
		setOnClickListener(listener);
	}

	/**
	 * The frame is added before its listener and callback are set, so it reports the show and
	 * hands out the badge one message later.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onShow();
				if (callback != null)
					callback.onView(new TextView(getContext()));
			}
		});
	}
}

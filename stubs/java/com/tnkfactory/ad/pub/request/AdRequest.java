package com.tnkfactory.ad.pub.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.tnkfactory.ad.pub.AdData;

// Stand-in for the ad SDK's banner request, which is not served: no ad service, a plain banner made off the main thread and handed over on it.
public class AdRequest {

	public AdRequest(Context context) {
	}

	/**
	 * kind is the SDK's request kind (4 for a banner); the stand-in always answers with a format 26
	 * banner: a 640x100 solid image, refreshed every 60 seconds, with a title badge.
	 */
	public void request(final String placementId, int kind, final AdRequestListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final AdData ad = new AdData();
				ad.adKey = placementId;
				ad.campaignId = "1";
				ad.creativeId = "1";
				ad.adFormat = 26;
				ad.imageWidth = 640;
				ad.imageHeight = 100;
				ad.image = Bitmap.createBitmap(ad.imageWidth, ad.imageHeight, Bitmap.Config.ARGB_8888);
				ad.image.eraseColor(Color.rgb(0x20, 0x60, 0xC0));
				ad.refreshSeconds = 60;
				ad.showTitleBadge = true;
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onSuccess(ad);
					}
				});
			}
		}).start();
	}
}

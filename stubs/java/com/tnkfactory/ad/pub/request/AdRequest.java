// Stand-in for the ad SDK's ad request, which is not served: no ad service, a plain ad made off the main thread and handed over on it.
package com.tnkfactory.ad.pub.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.tnkfactory.ad.pub.AdData;

public class AdRequest {

	public AdRequest(Context context) {
	}

	/**
	 * kind 2 (native) gets a title, a description, a 600x314 solid image, a click URL and a 500 ms
	 * minimum click interval; any other kind (4, banner) a format 26 banner: a 640x100 solid
	 * image, refreshed every 60 seconds, with a title badge.
	 */
	public void request(final String placementId, final int kind, final AdRequestListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final AdData ad = new AdData();
				ad.adKey = placementId;
				ad.campaignId = String.valueOf(kind);
				ad.creativeId = "1";
				if (kind == 2) {
					ad.title = "노래방 광고";
					ad.description = "가까운 노래방을 찾아보세요";
					ad.image = Bitmap.createBitmap(600, 314, Bitmap.Config.ARGB_8888);
					ad.image.eraseColor(Color.rgb(0xC0, 0x40, 0x60));
					ad.minClickInterval = 500;
				}
				else {
					ad.adFormat = 26;
					ad.imageWidth = 640;
					ad.imageHeight = 100;
					ad.image = Bitmap.createBitmap(ad.imageWidth, ad.imageHeight, Bitmap.Config.ARGB_8888);
					ad.image.eraseColor(Color.rgb(0x20, 0x60, 0xC0));
					ad.refreshSeconds = 60;
					ad.showTitleBadge = true;
				}
				ad.clickUrl = "http://ad.example/click";
				ad.trackingParam = "tnk_ad";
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

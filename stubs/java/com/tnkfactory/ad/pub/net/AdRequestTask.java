package com.tnkfactory.ad.pub.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.tnkfactory.ad.pub.AdData;

// Stand-in for the ad SDK's native request, which is not served: no ad service, a plain native ad made off the main thread and handed over on it.
public class AdRequestTask {

	public AdRequestTask(Context context) {
	}

	/**
	 * kind is the SDK's request kind (2 for native); the stand-in answers with a title, a
	 * description, a 600x314 solid image, a click URL and a 500 ms minimum click interval.
	 */
	public void request(final String placementId, int kind, final AdRequestListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final AdData ad = new AdData();
				ad.adKey = placementId;
				ad.campaignId = "2";
				ad.creativeId = "1";
				ad.title = "노래방 광고";
				ad.description = "가까운 노래방을 찾아보세요";
				ad.image = Bitmap.createBitmap(600, 314, Bitmap.Config.ARGB_8888);
				ad.image.eraseColor(Color.rgb(0xC0, 0x40, 0x60));
				ad.clickUrl = "http://ad.example/click";
				ad.trackingParam = "tnk_ad";
				ad.minClickInterval = 500;
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onResponse(ad);
					}
				});
			}
		}).start();
	}
}

// Stand-in for the ad SDK's impression sender, which is not served: a GET of the ad's impression URL on its own thread, failures ignored.
package com.tnkfactory.ad.pub.net;

import android.content.Context;

import com.tnkfactory.ad.pub.AdData;

public class ImpressionTask {

	private final String url;

	public ImpressionTask(Context context, AdData ad) {
		this.url = ad.impressionUrl;
	}

	public void send() {
		if (url == null)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				ClickTrackTask.get(url);
			}
		}).start();
	}
}

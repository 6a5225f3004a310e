// Stand-in for the ad SDK's click tracker, which is not served: a GET of the URL on its own thread, failures ignored.
package com.tnkfactory.ad.pub.net;

import java.net.HttpURLConnection;
import java.net.URL;

public class ClickTrackTask extends Thread {

	private final String url;

	public ClickTrackTask(String url) {
		this.url = url;
	}

	@Override
	public void run() {
		get(url);
	}

	static void get(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.getResponseCode();
			conn.disconnect();
		}
		catch (Exception e) {
		}
	}
}

// Stand-in for the ad SDK's native ad request, which is not served: hands on to the AdRequest stand-in, which makes the plain native ad.
package com.tnkfactory.ad.pub.net;

import android.content.Context;

import com.tnkfactory.ad.pub.request.AdRequest;

public class AdRequestTask {

	private final AdRequest request;

	public AdRequestTask(Context context) {
		request = new AdRequest(context);
	}

	public void request(String placementId, int kind, final AdRequestListener listener) {
		request.request(placementId, kind, new com.tnkfactory.ad.pub.request.AdRequestListener() {
			@Override
			public void onSuccess(Object response) {
				listener.onResponse(response);
			}

			@Override
			public void onFailure(Throwable e) {
				listener.onFailure(e);
			}
		});
	}
}

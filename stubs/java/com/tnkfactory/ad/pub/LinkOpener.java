// Stand-in for the ad SDK's LinkOpener, which is not served: builds an ad's click URL and opens a link.
package com.tnkfactory.ad.pub;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tnkfactory.ad.Logger;

import java.util.Map;

final class LinkOpener {

	/**
	 * The click URL with trackingParam=adKey (when the ad names a tracking parameter) and the
	 * caller's extras as query parameters.
	 */
	static String buildUrl(String adKey, String clickUrl, String trackingParam, Map<String,Object> extras) {
		Uri.Builder builder = Uri.parse(clickUrl).buildUpon();
		if (trackingParam != null && adKey != null)
			builder.appendQueryParameter(trackingParam, adKey);
		for (Map.Entry<String,Object> e : extras.entrySet())
			builder.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
		return builder.build().toString();
	}

	/**
	 * ACTION_VIEW of url; newTask opens it in a task of its own.
	 */
	static void open(Context context, String url, boolean newTask) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (newTask)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException e) {
			Logger.e("no app for " + url);
		}
	}
}

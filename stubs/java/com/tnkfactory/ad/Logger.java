// Stand-in for the ad SDK's Logger, which is not served: writes to logcat under one tag.
package com.tnkfactory.ad;

import android.util.Log;

public final class Logger {

	private static final String TAG = "tnkad";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}

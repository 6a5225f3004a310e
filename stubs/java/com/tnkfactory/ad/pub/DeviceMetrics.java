// Stand-in for the ad SDK's DeviceMetrics, which is not served: screen size and mode, colours, on-screen checks.
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

final class DeviceMetrics {

	static final class Info {
		int width;
		int height;
		// 0 on small and normal screens, 1 on large and xlarge ones
		int mode;
	}

	static Info read(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		Info info = new Info();
		info.width = dm.widthPixels;
		info.height = dm.heightPixels;
		info.mode = size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 1 : 0;
		return info;
	}

	/**
	 * Of two colours written "0xAARRGGBB", the first by day, the second in night mode.
	 */
	static int pick(String day, String night) {
		int uiMode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
		String color = uiMode == Configuration.UI_MODE_NIGHT_YES ? night : day;
		return (int) Long.parseLong(color.substring(2), 16);
	}

	/**
	 * Shown and laid out with some part on screen; with whole, all of it.
	 */
	static boolean isVisibleOnScreen(View view, boolean whole) {
		Rect rect = new Rect();
		if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || !view.getGlobalVisibleRect(rect))
			return false;
		return !whole || rect.width() == view.getWidth() && rect.height() == view.getHeight();
	}
}

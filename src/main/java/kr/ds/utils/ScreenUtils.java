/*
 * Keeps one Context and hands it, with each argument, to the matching method of a private Utils
 * instance, so callers of these three methods never pass a Context themselves.
 */
package kr.ds.utils;

import android.content.Context;

/**
 * Utils' screen rules for one kept Context.
 */
public class ScreenUtils {
	private Context mContext;
	private Utils mUtils = new Utils();

	public ScreenUtils(Context context) {
		mContext = context;
	}

	public int MarginWidth(int margin) {
		return mUtils.width(mContext, margin);
	}

	public int dipToInt(int dp) {
		return mUtils.dipToInt(dp, mContext);
	}

	public int ratioyImageView(float x, float y, int margin) {
		return mUtils.ratioyImageView(mContext, x, y, margin);
	}
}

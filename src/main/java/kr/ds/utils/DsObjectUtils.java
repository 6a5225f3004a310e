/*
 * isEmpty counts null, "" and whitespace-only text such as "  " as empty. getInstance creates one
 * shared instance on its first call and returns that same one afterwards.
 */
package kr.ds.utils;

import android.content.Context;

/**
 * Small checks shared by the screens.
 */
public class DsObjectUtils {
	private static DsObjectUtils mInstance;

	public static DsObjectUtils getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DsObjectUtils();
		}
		return mInstance;
	}

	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}
}

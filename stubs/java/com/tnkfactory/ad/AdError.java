// Stand-in for the ad SDK's AdError, which is not served: the errors the controllers report.
package com.tnkfactory.ad;

public enum AdError {
	FAIL_NO_PLACEMENT_ID,
	FAIL_NO_AD,
	FAIL_DUP_LOAD,
	FAIL_INVALID_STATE,
	FAIL_CANCELED,
	FAIL_SHOW_BEFORE_LOAD,
	FAIL_BANNER_ON_PAUSE,
	FAIL_BANNER_HEIGHT_50DP,
	FAIL_BANNER_HEIGHT_100DP,
	FAIL_AD_FRAME,
	FAIL_SYSTEM
}

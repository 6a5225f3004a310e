// Stand-in for the push service's registration, which can't be had here: it hands the app a new
// registration token.
package kr.ds.gcm;

import android.content.Context;

import java.util.UUID;

public class PushRegistrar {

	public static String getToken(Context context) {
		return UUID.randomUUID().toString();
	}
}

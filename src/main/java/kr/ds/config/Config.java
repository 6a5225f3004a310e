/*
 * Holds app-wide settings as static fields: store selection, feature flags, install prompt text,
 * banner mediation and ad identifiers, and a base server URL with path fragments.
 */
package kr.ds.config;

import android.content.Context;

public class Config {
	public Context mContext;
	public static final int MARKET = 1;
	public static final int TSTORE = 2;
	/**
	 * TYPE picks MARKET or TSTORE; because it is final, switching store means editing this line
	 * and recompiling.
	 */
	public static final int TYPE = MARKET;	//1-마켓 2-티스토어

	
	/**
	 * These flags are mutable statics, so a change made at runtime is seen by every reader in the
	 * process.
	 */
	public static boolean isDev = true;
	public static boolean isAd = true;
	public static boolean isNew_Ad = false;
	public static boolean isInstall = false;

	public static String APP_DOWN_URL_MARKET = "kr.ds.karaokesong";
	public static String APP_DOWN_TITLE = "무료 노래방";
	public static String INSTALL_URL = "";
	public static String INSTALL_MESSAGE = "";
	public static String MEDIATION_BANNER = "tnk";
	public static String TNK_BANNER_ID = "karaoke_banner";

	public static String URL = "http://server.example/app/";
	public static String URL_AGREE = "/agree/agree.php";
	public static String URL_XML = "karaoke_book/";
	public static String URL_APP = "app.php";
	public static String URL_GCM = "new_gcm/gcm.php";
	
	public static final String GCM_INTENT_FILLTER = "kr.ds.GCM_INTENT_FILLTER";
	public static final String ANDROID_ID = "android_id";

	public static String ADMOB_AD = "ca-app-pub-0000000000000000/0000000000";
	public static String ADMOB_NATIVE = "";
}

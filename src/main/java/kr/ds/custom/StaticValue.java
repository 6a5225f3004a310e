/*
 * Static values shared across the app: a settings key, remote endpoints for app lists, counts and
 * notices, store identifiers, preference and push-token keys, store and book type codes, and the
 * consent date.
 */
package kr.ds.custom;

public class StaticValue {
	public static String SETTING_DEFALUT = "setting_defalut_2015-05-12";
	public static String APP_URL_MARKET = "http://www.vendor.example/xml/dev_app.php?app=mykaraoke";
	public static String APP_URL_TSTORE = "http://www.vendor.example/xml/dev_app_tstore.php?app=mykaraoke";
	public static String APP_URL_COUNT = "http://www.vendor.example/xml/dev_app_count.php";
	public static String APP_URL_NOTICE = "http://server.example/app/karaoke_book/notice";
	public static String APP_DOWN_URL_MARKET = "kr.ds.mykaraoke";
	public static String APP_DOWN_URL_TSTORE = "0000655447";
	public static String APP_DOWN_TITLE = "원터치 노래방 책";
    
    public static final String PREFERENCE_START_MENU = "PREFERENCE_START_MENU";
    public static String LOCATION = "location";
    
    public static int STORE_MARKET = 1;
    public static int STORE_TSOTRE = 2;
    /**
     * TYPE chooses STORE_MARKET or STORE_TSOTRE; unlike Config.TYPE it is not final, so it can be
     * reassigned at runtime.
     */
    public static int TYPE = STORE_MARKET;
    public static int TAJIN = 2;
    public static int KUMYOUNG = 1;
    
    /**
     * These keys name stored push-registration state, so renaming one loses values already saved
     * under the old key.
     */
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String TOKEN = "token";
    
    public static final String AGREE = "2017-11-02";	//동의 날짜
}

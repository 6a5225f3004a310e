package kr.ds.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Random;
import java.util.UUID;

/**
 * 폰 구별가능한 고유값 확인용 유틸 클래스
 */
public class UniqueID {

	/**
	 * * @function      : IMEI, SIM 시리얼 번호, ANDROID_ID 를 조합하여 고유한 값을 추출하여 반환
	 * * @param context
	 * * @return String
	 * * @exception
	 */
	public static String getUniqueID(Context context){
        /*
         ** IMEI, SIM 시리얼 번호, ANDROID_ID 의 해시값을 조합하여 UUID 를 만든다.
         */

        String twDevID = "";

        //android.telephony.TelephonyManager
        TelephonyManager twManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        //IMEI(국제 모바일 기기 식별 번호)를 가져온다.
        twDevID = twManager.getDeviceId();

        //디바이스 정보를 가져온다.
        String dvID = "" + twDevID;

        //SIM 번호를 가져온다.
        String simno = "" + twManager.getSimSerialNumber();

        //Settings.Secure 에 android 아이디가 존재한다.
        String androidId = "" + Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // The ANDROID_ID hash forms the upper 64 bits of the UUID.
        long androidid_long = androidId.hashCode();
        // The IMEI hash moves into the high 32 bits. A null value becomes the text "null" because
        // of the "" + concatenation.
        long dvid_long = (long) dvID.hashCode() << 32;
        long twid_long = simno.hashCode() & 0xFFFFFFFFL;
        // The SIM hash is masked to its low 32 bits before the OR, so a negative hash is not
        // sign-extended over the high bits and the IMEI part stays.
        long ff_long = dvid_long | twid_long;

        UUID deviceUuid = new UUID(androidid_long, ff_long);

        return deviceUuid.toString();
    }

	/**
	 * * @function      :
	 * 	random.nextBoolean 난수 true, false 판별(소문자)
	 * 	->무작위 문자열 생성
	 * 	->무작위 숫자 생성
	 * 	7자리 문자열을 반환한다.
	 * * @return String
	 * * @exception
	 */
	public static String getUniqueID() {
		Random random = new Random();
		StringBuffer buffer = new StringBuffer();

		for(int i=0; i<7 ; i++) {
			if (random.nextBoolean()) {
				// 97 is 'a', so this adds a lowercase letter from a to z.
				buffer.append((char) (random.nextInt(26) + 97));
			} else {
				// This adds one decimal digit, so each of the 7 characters is a letter or a digit
				// with even odds.
				buffer.append((random.nextInt(10)));
			}
		}

		return buffer.toString();
	}
	/**
	 * * @function      : 0 이상 num 미만의 무작위 숫자를 반환한다.
	 * * @return int
	 * * @exception
	 */
	public static int getRandomNumber(int num) {
		Random random = new Random();
		StringBuffer buffer = new StringBuffer();
		// nextInt throws IllegalArgumentException when num is 0 or less. The round trip through a
		// string returns the same number.
		buffer.append(random.nextInt(num));

		return Integer.parseInt(buffer.toString());
	}
}

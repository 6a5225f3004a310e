package com.tnkfactory.ad.pub.action;

/**
 * Result codes for ad actions: zero means success, negative values are failures, and FAIL_SYSTEM
 * at -99 is the catch-all for system errors.
 */
public enum ErrorCode {
	NO_ERROR(0), 				// 정상 처리
	NOT_SUPPORTED_ACTION(-1), 	// 지원되지 않는 액션
	NO_URL_PARAMETER(-2), 		// 필수 파라메터 (url) 가 전달되지 않음
	ENCODING_ERROR(-3), 		// 문자열 인코딩/디코딩에러
	NO_VIDEO_PLAYER(-4), 		// 동영상 시청에 필요한 앱이 설치되지 않음
	FAIL_SYSTEM(-99); 			// 시스템 에러
	
	private final int code;

	ErrorCode(int i) {
		code = i;
	}
	
	/**
	 * Returns a fixed English message per constant; a new constant left out of the switch gets an
	 * empty string.
	 */
	public final String getMessage() {
		String msg = "";
		switch (this) {
		case NO_ERROR:
			msg = "Success.";
			break;
		case NOT_SUPPORTED_ACTION:
			msg = "Not supported action.";
			break;
		case NO_URL_PARAMETER:
			msg = "Parameter url is not given.";
			break;
		case ENCODING_ERROR:
			msg = "String encoding or decoding error.";
			break;
		case NO_VIDEO_PLAYER:
			msg = "Video player not installed.";
			break;
		case FAIL_SYSTEM:
			msg = "System error.";
			break;
		}
		return msg;
	}
}

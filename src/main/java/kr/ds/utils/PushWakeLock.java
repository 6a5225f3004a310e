package kr.ds.utils;

import android.content.Context;
import android.os.PowerManager;

public abstract class PushWakeLock {
	private static PowerManager.WakeLock wakeLock = null;

	@SuppressWarnings("deprecation")
	public static void acquire(Context context) {
		// Any earlier lock is released first so that only one lock is held at a time.
		if (wakeLock != null) {
			wakeLock.release();
		}
		
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// These flags turn the screen on immediately and keep it lit for a while after release.
		wakeLock = pm.newWakeLock( PowerManager.FULL_WAKE_LOCK	//CPU, 화면, 키보드 백라이트를 켜진 상태로 유지한다.
														| PowerManager.ACQUIRE_CAUSES_WAKEUP	//WakeLock을 얻은 시점에 즉시 화면이 켜진다.
														| PowerManager.ON_AFTER_RELEASE, 	//WakeLock이 해제된 이후에도 백라이트를 일정 시간동안 켜진 상태로 유지한다.
																						"WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null) {
			wakeLock.release();
		}
		// The field is cleared even when it was already null, so release can be called any number
		// of times.
		wakeLock = null;
	}

}

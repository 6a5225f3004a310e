package kr.ds.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkCheck{
	
	private Context mContext;
	
	public NetworkCheck(Context ctx) {
		mContext=ctx;
	}
	
	public boolean isonline(){
		boolean flag=true;
		try {
			//데이터&wifi 연결 정보 받기
			ConnectivityManager cm = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);             
			NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// This branch has no effect because the value read inside it is discarded. A device
			// with no mobile radio has a null mobile NetworkInfo, which counts as disconnected; a
			// null wifi one throws an exception, which the catch block below swallows.
			if(mobile != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=NetworkInfo.State.CONNECTED){
				cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			}
			// The device counts as offline only when neither network is connected or connecting,
			// and at least one of them reports DISCONNECTED.
			if(!(mobile != null && (mobile.isConnected() || 
					mobile.isConnectedOrConnecting())||
					wifi.isConnected() || 
					wifi.isConnectedOrConnecting())){  //all return false
				// 둘 중 하나라도 DISCONNECTED 상태이면 오프라인으로 판단
				if(mobile == null || cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==NetworkInfo.State.DISCONNECTED ||
						cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.DISCONNECTED){
					flag=false;
				}
			}
		} catch (Exception e) {
		}
		// This defaults to true, so any exception reports the device as online.
		return flag;
	}
}

/*
 * Sends a log record of uid, type and market to the app count URL as a multipart POST on a
 * background thread. The constructor stores the three values, and init starts a thread that calls
 * LogScript. LogScript builds the request body by hand, then reads the reply and discards it.
 * Failures are logged and never reach the caller.
 */
package kr.ds.popupView;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import kr.ds.custom.StaticValue;

public class PopupAppUpdate {
	private Context mContext;
	private ProgressDialog pd;
	private String mUid;
	private String mType;
	private String mMarket;
	private Handler mHandler;
	private Thread mThread; 
	
	
	public PopupAppUpdate( Context c, String uid, String type, String market) {
		mContext = c; 
		mUid = uid;
		mType = type;
		mMarket = market;
	}
	
	final Runnable doInit = new Runnable() {
		public void run() {
		}
	};
	
	/**
	 * The no-argument Handler constructor needs a Looper, so init must run on a thread that has
	 * one, such as the UI thread; the network work itself runs on the new thread.
	 */
	public void init() { 
		mHandler = new Handler();
		
		mThread = new Thread() { 
			public void run() {
				LogScript(mUid, mType, mMarket);
			}
		};
		mThread.start();
		
	}
	
	private void LogScript(String uid, String log_type, String market) {
		HttpURLConnection urlConnection = null;
		try {
			String file_name = "";
			
			// Both store types resolve to StaticValue.APP_URL_COUNT.
			if(StaticValue.TYPE == StaticValue.STORE_MARKET) {
				file_name = StaticValue.APP_URL_COUNT;
			} else if( StaticValue.TYPE == StaticValue.STORE_TSOTRE) {
				file_name = StaticValue.APP_URL_COUNT;
			}
			
			String crlf 				= "\r\n";
			String twoHyphens 			= "--";
			// Parts are separated by "--*****" and closed by "--*****--", which must match the
			// boundary named in Content-Type.
			String boundary 			= "*****";

			URL url = new URL(file_name);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setDefaultUseCaches(false);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);      

			ArrayList<String> keyList = new ArrayList<String>();
			ArrayList<String> valList = new ArrayList<String>();
			
			keyList.add("uid"); 		valList.add(uid);
			keyList.add("log_type"); 	valList.add(log_type);
			keyList.add("market"); 		valList.add(market);
			
			DataOutputStream request = new DataOutputStream(urlConnection.getOutputStream());

			// For uid "a b" the first part is --*****, then the header Content-Disposition:
			// form-data; name="uid", a blank line, then a+b, each line ended by CRLF.
			for(int i=0;i<keyList.size();i++) {
				request.writeBytes(twoHyphens + boundary + crlf);
				request.writeBytes("Content-Disposition: form-data; name=\"" + keyList.get(i).toString() + "\"" + crlf);
				request.writeBytes(crlf);
				// Values are URL-encoded, so writeBytes, which keeps only the low byte of each
				// char, receives ASCII; a null value throws here and the error is only logged.
				request.writeBytes(URLEncoder.encode(valList.get(i).toString()));
				request.writeBytes(crlf);
			}

			request.writeBytes(twoHyphens + boundary + twoHyphens + crlf);
			request.flush(); 
			request.close();

			// Reading the input stream waits for the server's reply; its lines are joined into
			// response, which is not returned.
			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(),"UTF8"));
			String inputLine;
			StringBuffer response = new StringBuffer(); 

			while((inputLine = reader.readLine()) != null) {
				response.append(inputLine); 
			} 
			reader.close();
		} catch(Exception e) {
			Log.d("my", e.toString()); 
		} finally {
			// The connection is released on both success and failure.
			if(urlConnection != null) urlConnection.disconnect();
		}
	}
}

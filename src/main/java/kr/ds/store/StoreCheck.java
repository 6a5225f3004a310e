/*
 * Asks a server which store type applies and reports the answer through CheckListner. A listener
 * must be added before init, because the result goes to it on the UI thread once the background
 * fetch ends. init picks the URL from StaticValue.TYPE and runs HttpJson.
 */
package kr.ds.store;

import android.os.AsyncTask;

import kr.ds.custom.StaticValue;
import kr.ds.utils.JSONParser;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreCheck {

	private CheckListner mTstoreCheckListner;

	private String Url = "";

	private String Type = "N";

	public StoreCheck() {

	}

	public void addTstoreCheckListner(CheckListner ccl) {
		mTstoreCheckListner = ccl;
	}

	public void init() {
		
	// If TYPE matches neither store, Url keeps its previous value, which is "" for a new instance.
	if (StaticValue.TYPE == StaticValue.STORE_MARKET) {			
		Url = "http://store-check.example/app/food_pdx/market_check.php";												 			
	}else if (StaticValue.TYPE == StaticValue.STORE_TSOTRE) {
		Url = "http://store-check.example/app/food_pdx/tstore_check.php"; 
	}
		
		
		
		
		new HttpJson().execute(Url);

	};

	class HttpJson extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected JSONObject doInBackground(String... params) {

			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.getJSONFromUrl(params[0]);

			return json;
		}

		@Override
		protected void onPostExecute(JSONObject JO) {
			super.onPostExecute(JO);

			// When the fetch yields null, the listener is never called. A missing "type" key only
			// prints the stack trace.
			if (JO != null) {
				try {
					mTstoreCheckListner.Check(JO.getString("type").trim().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

		}

	}

}

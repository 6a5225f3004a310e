package kr.ds.utils;

import org.json.JSONObject;

import kr.ds.httpclient.DsHttpClient;

/**
 * Fetches a URL and reads its body as a JSON object.
 */
public class JSONParser {

	/**
	 * Null when the request or the JSON fails.
	 */
	public JSONObject getJSONFromUrl(String url) {
		try {
			// A failed request or a body that is not a JSON object throws, and both end as null.
			return new JSONObject(new DsHttpClient().HttpGet(url, "utf-8"));
		} catch (Exception e) {
			return null;
		}
	}
}

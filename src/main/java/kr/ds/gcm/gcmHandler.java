package kr.ds.gcm;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import kr.ds.httpclient.DsHttpClient;

/**
 * Sends a push token and its on/off flag to the push server.
 */
public class gcmHandler {

	/**
	 * POSTs uid, regId and flag and returns the server's reply, "" when the request fails.
	 */
	public String HttpPostData(String uid, String regId, String flag, String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				// Each value is URL-encoded as UTF-8 so an & or = inside it cannot split fields,
				// e.g. "uid=a&regId=b&flag=Y".
				out.write(("uid=" + URLEncoder.encode(uid, "utf-8") + "&regId=" + URLEncoder.encode(regId, "utf-8")
						+ "&flag=" + URLEncoder.encode(flag, "utf-8")).getBytes("utf-8"));
			}
			// An HTTP error status makes getInputStream throw, so it also ends in "".
			try (InputStream in = connection.getInputStream()) {
				return DsHttpClient.read(in, "utf-8");
			}
		} catch (Exception e) {
			return "";
		}
	}
}

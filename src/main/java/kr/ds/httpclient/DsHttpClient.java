package kr.ds.httpclient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Plain HTTP GET returning the body as text.
 */
public class DsHttpClient {

	public String HttpGet(String url, String charset) throws IOException {
		// The stream is closed even when reading throws.
		try (InputStream in = new URL(url).openStream()) {
			return read(in, charset);
		}
	}

	/**
	 * A response body, read to its end, as text.
	 */
	public static String read(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		// The whole body is decoded at once, so a multi-byte character split across two 4096-byte
		// reads stays whole.
		return out.toString(charset);
	}
}

package com.privavex.smartwhiskyn.util;

import com.privavex.smartwhiskyn.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP calls to the label server.
 */
public class BonaNet {

	/**
	 * POSTs param, encoded in charset, with the given header name/value pairs, and returns the
	 * body read back in charset. Any failure, an error status included, gives "".
	 */
	public static String requestPostUrl(String url, String param, String charset, String[][] headers) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(Config.httpRequestTimeOut);
			conn.setReadTimeout(Config.httpReadTimeOut);
			conn.setDoOutput(true);
			for (String[] header : headers) {
				conn.setRequestProperty(header[0], header[1]);
			}
			try (OutputStream out = conn.getOutputStream()) {
				out.write(param.getBytes(charset));
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; ) {
					body.write(buf, 0, n);
				}
			}
			return new String(body.toByteArray(), charset);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

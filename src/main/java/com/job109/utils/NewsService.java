/*
 * Builds a form body by hand, writes it with an explicit length, then copies the reply into memory
 * in 1 KB chunks and decodes it with the caller's charset, the same one used to encode the
 * request.
 */
package com.job109.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class NewsService {

	/**
	 * 以表单(application/x-www-form-urlencoded)方式提交 params, returns the response body; throws
	 * when the server cannot be reached or does not answer 200.
	 */
	public static String sendPOSTRequest(String path, Map<String, String> params, String encoding) throws Exception {
		StringBuilder data = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (data.length() > 0) {
				data.append('&');
			}
			// Only values are URL-encoded and keys go in as given, so keys must already be
			// form-safe; e.g. a=x y in UTF-8 becomes a=x+y, and pairs are joined by & in map
			// iteration order.
			data.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), encoding));
		}
		// The length header must be the encoded byte count, not the character count: two Chinese
		// characters in UTF-8 take 6 bytes.
		byte[] entity = data.toString().getBytes(encoding);
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		// Bounds only the connection attempt, at 5000 ms.
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("Content-Length", String.valueOf(entity.length));
		OutputStream out = conn.getOutputStream();
		out.write(entity);
		out.close();
		if (conn.getResponseCode() != 200) {
			throw new IOException("HTTP " + conn.getResponseCode() + " from " + path);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			body.write(buffer, 0, len);
		}
		in.close();
		return body.toString(encoding);
	}
}

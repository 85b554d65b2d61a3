/*
 * Sends a bodiless POST to a URL that already carries its parameters and returns the UTF-8
 * response trimmed. A non-200 status and any exception both yield the same fixed error text, which
 * Des3.decode rejects as non-ciphertext.
 */
package com.oa.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	/**
	 * 以POST方式请求url(参数在url里), 返回服务器的文字; 连不上服务器时返回"网络异常!"
	 */
	public static String queryStringForPost(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			// Connect waits up to 14 s and each read up to 30 s, so a call can block for a long
			// time and must run off the UI thread.
			conn.setConnectTimeout(14000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "网络异常!";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// trim removes surrounding whitespace and newlines, so the Base64 check in Des3.decode
			// sees the exact text.
			return new String(out.toByteArray(), "UTF-8").trim();
		} catch (Exception e) {
			e.printStackTrace();
			return "网络异常!";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

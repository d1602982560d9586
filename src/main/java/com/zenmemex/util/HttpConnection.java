/*
 * Fetches place search results for a keyword from a fixed server address and returns the response
 * body as text.
 */
package com.zenmemex.util;

import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpConnection {
	static String url = "http://bus-server.example:8101/place";

	/**
	 * 在当前城市（cityinfo）按关键字分页检索地点，返回应答 JSON，失败时返回 null
	 */
	public static String post(String keyword, SharedPreferences userInfo, int page) {
		try {
			// The connection keeps its default GET method, despite the method's name. Keyword and
			// region are URL-encoded, so "a b" becomes "a+b". The region falls back to a built-in
			// city when cityinfo is unset, and page_size is always 10.
			String query = "query=" + URLEncoder.encode(keyword, "UTF-8")
					+ "&region=" + URLEncoder.encode(userInfo.getString("cityinfo", "怀化"), "UTF-8")
					+ "&page_num=" + page + "&page_size=10";
			HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + query)
					.openConnection();
			// Only connecting is time-limited, so a slow read can still block. Android rejects
			// network I/O on the main thread, so callers must run this on a worker thread.
			conn.setConnectTimeout(5000);
			// Any status other than 200 yields null, exactly as an exception does, so callers
			// cannot tell the two apart.
			if (conn.getResponseCode() != 200)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

/*
 * Opens HTTP GET streams for image downloads through one shared instance.
 */
package com.synedex.cheshangtong.asynloadimage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片的网络请求（单例）
 */
public class HTTPService {
	private static HTTPService instance;

	private HTTPService() {
	}

	/**
	 * Synchronized so two threads calling it for the first time at once still get one instance.
	 */
	public static synchronized HTTPService getInstance() {
		if (instance == null) {
			instance = new HTTPService();
		}
		return instance;
	}

	/**
	 * GET url and return the body stream; null if the request fails or the answer is not 200.
	 * The caller reads (and so ends) the stream.
	 */
	public InputStream getStream(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds to connect and twenty to read; a timeout arrives as an IOException and
			// gives null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The connection stays open while the caller reads.
				return conn.getInputStream();
			}
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}

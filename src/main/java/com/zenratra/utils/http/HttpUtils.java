/*
 * Runs one GET per call on its own new thread and hands the result to the callback. Any HTTP
 * status becomes a Response with the status and body text; an IOException goes to onFailure with
 * the Request.
 */
package com.zenratra.utils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步GET（展示的跟踪链接）
 */
public class HttpUtils {
	public static void get(final String url, final Callback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Request request = new Request(url);
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					// There are 5-second limits on both connect and read. A timeout is an
					// IOException, so it reaches onFailure.
					connection.setConnectTimeout(5000);
					connection.setReadTimeout(5000);
					// For a status of 400 or above the error stream is read, so error bodies reach
					// onResponse. That stream can be null, which the check below handles.
					InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					if (in != null) {
						byte[] buffer = new byte[1024];
						for (int n; (n = in.read(buffer)) != -1;)
							body.write(buffer, 0, n);
						in.close();
					}
					// The body is decoded as UTF-8, and the callback runs on this worker thread,
					// not the caller's.
					callback.onResponse(new Response(request, connection.getResponseCode(), body.toString("UTF-8")));
				} catch (IOException e) {
					callback.onFailure(request, e);
				} finally {
					if (connection != null)
						connection.disconnect();
				}
			}
		}).start();
	}
}

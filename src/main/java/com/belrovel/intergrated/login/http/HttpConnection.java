/*
 * Sends a form-encoded POST and returns the whole response body decoded as UTF-8. The body is
 * HttpParameter.toString(), which goes out exactly as built, with no URL-encoding added here.
 */
package com.belrovel.intergrated.login.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Relay 서버와의 HTTP 통신
 */
public class HttpConnection {

	/**
	 * form POST 를 보내고 응답 본문을 돌려준다.
	 */
	public String sendPost(String url, HttpParameter params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(params.toString().getBytes("UTF-8"));
			}
			// For an error status, getInputStream throws an IOException that reaches the caller,
			// so a returned string always comes from a successful response.
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				in.transferTo(body);
				return body.toString("UTF-8");
			}
		} finally {
			// Runs on success and on any exception, so the connection is released either way.
			conn.disconnect();
		}
	}
}

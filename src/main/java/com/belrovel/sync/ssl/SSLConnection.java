/*
 * Sends one HTTPS request, with an optional form body, and returns the response body as UTF-8
 * text. On failure it returns null and keeps the reason in errmsg. errmsg belongs to the instance
 * and is overwritten by the next failure; a later success does not clear it.
 */
package com.belrovel.sync.ssl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * 통합멤버스 HTTPS 통신. 인증서는 JVM 의 trust store 가, 호스트명은 SSLHostnameVerifier 가 검증한다.
 */
public class SSLConnection
{
	private String errmsg;

	public String getErrmsg()
	{
		return this.errmsg;
	}

	/**
	 * 요청을 보내고 응답 본문을 돌려준다. 실패하면 null, 사유는 getErrmsg()
	 */
	public String send(String url, String method, String params)
	{
		HttpsURLConnection conn = null;
		try
		{
			conn = (HttpsURLConnection) new URL(url).openConnection();
			conn.setHostnameVerifier(new SSLHostnameVerifier());
			conn.setRequestMethod(method);
			// Allows 10 s to connect and 30 s per read. A timeout ends in the catch and becomes
			// errmsg.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// A null params sends no body. Otherwise the string is written as given, with no
			// encoding added.
			if (params != null)
			{
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream out = conn.getOutputStream())
				{
					out.write(params.getBytes("UTF-8"));
				}
			}
			// Any status other than 200 counts as a failure, including other 2xx codes. errmsg
			// then reads, for example, "HTTP 404 Not Found".
			if (conn.getResponseCode() != HttpsURLConnection.HTTP_OK)
			{
				this.errmsg = "HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage();
				return null;
			}
			try (InputStream in = conn.getInputStream())
			{
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				in.transferTo(body);
				return body.toString("UTF-8");
			}
		}
		catch (Exception e)
		{
			this.errmsg = e.toString();
			return null;
		}
		finally
		{
			// conn stays null when building the URL, opening it or the cast fails, for example
			// with a plain http URL, which does not give an HttpsURLConnection.
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}
}

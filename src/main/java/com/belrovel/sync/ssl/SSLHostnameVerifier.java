/*
 * Delegates hostname checks to HttpsURLConnection's default verifier as it stood when this class
 * loaded. It rejects every host if that default was null or was itself an SSLHostnameVerifier,
 * which would otherwise call back into itself.
 */
package com.belrovel.sync.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

// 플랫폼 기본 호스트명 검증 사용
public class SSLHostnameVerifier implements HostnameVerifier {
	 
	 private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
	 
	 @Override
	 public boolean verify(String hostname, SSLSession session) {
	  if (PLATFORM_VERIFIER == null || PLATFORM_VERIFIER instanceof SSLHostnameVerifier) {
	   return false;
	  }
	  return PLATFORM_VERIFIER.verify(hostname, session);
	 }
	}

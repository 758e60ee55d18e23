/*
 * useDefaultSSL sets process-wide defaults for later HttpsURLConnection instances: a TLS socket
 * factory built on the provider's default trust managers, and a host name verifier that hands each
 * check to the verifier in place when this class was loaded.
 */
package com.ixtanex.star.net;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 信任所有证书: useDefaultSSL sets the defaults for every later HttpsURLConnection (and so Volley's HurlStack),
 * which keep the platform's certificate and host name checks.
 */
public class FakeX509TrustManager implements X509TrustManager {

	private static final X509Certificate[] acceptedIssuers = new X509Certificate[] {};

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return acceptedIssuers;
	}

	/**
	 * Captured during class initialization, before useDefaultSSL can replace the default, so
	 * repeated calls delegate to the platform verifier instead of wrapping an earlier wrapper.
	 */
	private static final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

	public static void useDefaultSSL() {
		HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return defaultVerifier.verify(hostname, session);
			}
		});
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			// Null key and trust managers make the context use the provider's defaults: no client
			// certificate and the system's trusted roots.
			context.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		} catch (Exception e) {
			// On failure the previous default socket factory stays in place, though the verifier
			// above is already set.
			e.printStackTrace();
		}
	}
}

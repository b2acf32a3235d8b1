package app.handlers;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Every check goes to the default verifier, captured once when the class loads, and its answer is
 * returned unchanged.
 */
public final class TrustAllHostnameVerifier3 implements HostnameVerifier{
	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	public boolean verify(String hostname, SSLSession session) {
		return PLATFORM_VERIFIER.verify(hostname, session); // verify checks the hostname against the server certificate using the platform verifier
	}
}

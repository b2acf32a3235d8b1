package app.handlers;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Delegates to the default verifier captured when the class loads, and returns its answer
 * unchanged.
 */
public final class TrustAllHostnameVerifierTwo implements HostnameVerifier{
	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	public boolean verify(String hostname, SSLSession session) {
		return PLATFORM_VERIFIER.verify(hostname, session); // verify checks the hostname against the server certificate using the platform verifier
	}
}

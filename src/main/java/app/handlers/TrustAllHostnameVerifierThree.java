package app.handlers;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Hostname checks pass only when the platform default verifier, fetched once at class load,
 * accepts them.
 */
public final class TrustAllHostnameVerifierThree implements HostnameVerifier{
	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	public boolean verify(String hostname, SSLSession session) {
		return PLATFORM_VERIFIER.verify(hostname, session); // verify checks the hostname against the server certificate using the platform verifier
	}
}

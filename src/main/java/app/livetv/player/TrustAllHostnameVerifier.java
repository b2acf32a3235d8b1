package app.livetv.player;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * A HostnameVerifier that checks hostnames with the platform's default verifier.
 */
public final class TrustAllHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // The result is the platform default verifier's answer for this host and session,
        // unchanged.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}

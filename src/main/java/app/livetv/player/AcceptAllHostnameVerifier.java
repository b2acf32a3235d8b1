package app.livetv.player;

/**
 * A HostnameVerifier that checks hostnames with the platform's default verifier.
 */
public final class AcceptAllHostnameVerifier implements javax.net.ssl.HostnameVerifier {
    @Override
    public final boolean verify(String hostname, javax.net.ssl.SSLSession session) {
        // Returns exactly what the platform default verifier returns for this host and session.
        return javax.net.ssl.HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}

package app.handlers;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

// Verifies hostnames of HTTPS connections with the platform's default verifier

public final class AcceptAllHostnameVerifier implements HostnameVerifier {
    public AcceptAllHostnameVerifier() {
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // Delegates to the platform default, so hostnames not matching the certificate still fail
        // verification.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}

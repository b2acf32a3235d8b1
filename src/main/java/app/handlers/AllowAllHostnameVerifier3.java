/*
 * Verifies hostnames by passing each check to the platform's default HttpsURLConnection verifier,
 * looked up again on every call, and returning its answer.
 */
package app.handlers;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

// Checks hostnames with the platform's default verifier
public final class AllowAllHostnameVerifier3 implements HostnameVerifier {

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}

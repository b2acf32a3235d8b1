/*
 * Refuses the check when the host or session is null, and otherwise returns whatever
 * HttpsURLConnection's default hostname verifier decides for that pair.
 */
package dallafen.frisian.istar;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class AcceptAllHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String host, SSLSession session) {
        // Delegate to the platform's standard hostname check
        if (host == null || session == null) {
            return false;
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }
}

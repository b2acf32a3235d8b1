package dallafen.frisian.istar;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Returns the same answer as the platform default verifier for every host and session.
 */
public final class ExoTvSeriesPlayerActivity$DefaultHostVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String host, SSLSession session) {
        // Delegate to the platform's standard hostname check
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }
}

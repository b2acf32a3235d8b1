package app.handlers;

import android.util.Log;

import app.logging.LogHelper;
import app.network.NetResult.ResponseListener;
import dallafen.frisian.istar.HomeActivity;

/**
 * Receives this device's public IP as plain text and requests its geolocation lookup.
 */
public final class PublicIpListener2 implements ResponseListener {
    public final HomeActivity activity;

    @Override
    public void onResponse(Object object) {
        String response = (String) object;

        try {
            String baseUrl = AppConfig.baseUrl;
            // The response is trimmed so that a trailing newline does not end up in the URL path.
            // A null response throws and is only logged.
            HomeActivity.requestUrl(this.activity, new StringBuilder().append("http://ip-api.com/json/").append(response.trim()).toString());
        } catch (Exception e) {
            Log.d("Robin", LogHelper.startBuilder("Exception in onPublicIpPostConcluded ").append(e.getLocalizedMessage()).toString());
        }

    }

    public PublicIpListener2(final HomeActivity activity) {
        this.activity = activity;
    }
}

package app.handlers;

import android.util.Log;

import com.android.volley.Response;

import util.LogHelper;
import dallafen.frisian.istar.HomeActivity;

/**
 * Receives this device's public IP as plain text and requests its geolocation lookup.
 */
public final class PublicIpListener2 implements Response.Listener<String> {
    public final HomeActivity activity;

    @Override
    public void onResponse(String object) {
        String response = (String) object;

        try {
            String baseUrl = AppConstants.baseUrl;
            // The response is trimmed so that a trailing newline does not end up in the URL path.
            // A null response throws and is only logged.
            HomeActivity.requestUrl(this.activity, new StringBuilder().append(AppConstants.ipInfoUrl).append(response.trim()).toString());
        } catch (Exception e) {
            Log.d("Robin", LogHelper.builder("Exception in onPublicIpPostConcluded ").append(e.getLocalizedMessage()).toString());
        }

    }

    public PublicIpListener2(final HomeActivity activity) {
        this.activity = activity;
    }
}

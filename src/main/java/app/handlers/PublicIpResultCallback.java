package app.handlers;

import android.util.Log;

import com.android.volley.Response;

import dallafen.frisian.istar.HomeActivity;

/**
 * Receives the public IP as a String and requests its details from ip-api.com.
 */
public final class PublicIpResultCallback implements Response.Listener<String> {

    public PublicIpResultCallback(HomeActivity activity) {
        this.activity = activity;
    }

    public final HomeActivity activity;

    @Override
    public final void onResponse(String o) {
        String string = (String) o;
        try {
            HomeActivity.requestUrl(
                    activity,
                    AppConstants.ipInfoUrl + string.trim());
        } catch (Exception e) {
            Log.d("DebugTag", "Exception in onPublicIpPostConcluded " + e.getLocalizedMessage());
        }
    }
}

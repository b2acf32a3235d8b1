package app.handlers;

import android.util.Log;

import dallafen.frisian.istar.HomeActivity;

/**
 * Receives the public IP as a String and requests its details from ip-api.com.
 */
public final class PublicIpResultCallback implements b1.q_2.b_2 {

    public PublicIpResultCallback(HomeActivity activity) {
        this.activity = activity;
    }

    public final HomeActivity activity;

    @Override
    public final void a(Object o) {
        String string = (String) o;
        try {
            HomeActivity.requestIpInfo(
                    activity,
                    "http://ip-api.com/json/" + string.trim());
        } catch (Exception e) {
            Log.d("DebugTag", "Exception in onPublicIpPostConcluded " + e.getLocalizedMessage());
        }
    }
}

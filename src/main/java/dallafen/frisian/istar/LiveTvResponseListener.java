/*
 * Receives the live TV channels reply as a string and hands it to a new LiveChannelsTask on the
 * splash activity.
 */
package dallafen.frisian.istar;

import android.util.Log;

import com.android.volley.Response;

public final class LiveTvResponseListener implements Response.Listener {

    public final SplashActivity splashActivity;

    public LiveTvResponseListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onResponse(Object objectRes) {
        String response = (String) objectRes;
        try {
            Log.d("SplashActivity", "onResponse: live tv channels response comes...");
            // LiveChannelsTask is an inner class, so each reply gets its own task bound to this
            // splashActivity.
            splashActivity.new LiveChannelsTask().execute(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

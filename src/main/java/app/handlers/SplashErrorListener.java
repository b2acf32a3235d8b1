/*
 * Handles a failed first splash-screen request by logging it and moving on to
 * SplashActivity.fetchSurfixDomain with the same activity; the error's details are not read, so
 * every failure takes this path.
 */
package app.handlers;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import dallafen.frisian.istar.SplashActivity;

// Handles an error of the splash screen's first request

public final class SplashErrorListener implements Response.ErrorListener {
    public final SplashActivity activity;

    public SplashErrorListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        String tag = "SplashActivity";
        Log.d(tag, "onResponse: 1st null");
        SplashActivity.fetchSurfixDomain(this.activity);
    }
}

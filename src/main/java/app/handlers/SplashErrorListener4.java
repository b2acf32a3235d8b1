package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import util.LogUtil;
import dallafen.frisian.istar.SplashActivity;

/**
 * Shows the login form even on a network error, so the user is not stuck on the splash screen.
 */
public final class SplashErrorListener4 implements Response.ErrorListener {
    public final SplashActivity activity;

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.showLoginForm();
        LogUtil.logError(error, new StringBuilder().append("Volley error : "), "mylog");
    }

    public SplashErrorListener4(final SplashActivity activity) {
        this.activity = activity;
    }
}

package app.handlers;

import app.logging.ErrorLog;
import app.network.NetResult.ErrorListener;
import app.network.RequestError;
import dallafen.frisian.istar.SplashActivity;

/**
 * Shows the login form even on a network error, so the user is not stuck on the splash screen.
 */
public final class SplashErrorListener4 implements ErrorListener {
    public final SplashActivity activity;

    @Override
    public void onErrorResponse(RequestError error) {
        this.activity.showLoginForm();
        ErrorLog.log(error, new StringBuilder().append("Volley error : "), "mylog");
    }

    public SplashErrorListener4(final SplashActivity activity) {
        this.activity = activity;
    }
}

package app.handlers;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import dallafen.frisian.istar.SplashActivity;

// Shows the login form and an error message when the request fails
public final class LoginErrorListener implements Response.ErrorListener {

    public final SplashActivity activity;

    public LoginErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * Every failure, whatever its cause, returns to the login form with the same generic message.
     */
    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        activity.showLoginForm();
        Toast.makeText(activity, "Error Occurred...", Toast.LENGTH_LONG).show();
    }
}

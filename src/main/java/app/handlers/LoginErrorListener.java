package app.handlers;

import android.widget.Toast;

import b1.q_2;
import dallafen.frisian.istar.SplashActivity;

// Shows the login form and an error message when the request fails
public final class LoginErrorListener implements q_2.a_2 {

    public final SplashActivity activity;

    public LoginErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * Every failure, whatever its cause, returns to the login form with the same generic message.
     */
    @Override
    public final void a(b1.s_2 volleyError) {
        activity.showLoginForm();
        Toast.makeText(activity, "Error Occurred...", Toast.LENGTH_LONG).show();
    }
}

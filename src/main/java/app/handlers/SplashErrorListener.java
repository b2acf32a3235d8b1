package app.handlers;

import android.util.Log;

import dallafen.frisian.istar.SplashActivity;

// Handles an error of the splash screen's first request

public final class SplashErrorListener implements b1.q_2.a_2 {
    public final SplashActivity activity;

    public SplashErrorListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void a(b1.s_2 error) {
        String tag = "SplashActivity";
        Log.d(tag, "onResponse: 1st null");
        SplashActivity.fetchSurfixDomain(this.activity);
    }
}

/*
 * Runs the home activity's weather display step. Any exception is caught and its message logged at
 * debug level, so the failure never leaves run.
 */
package app.handlers;

import android.util.Log;

import dallafen.frisian.istar.HomeActivity;

public final class HomeWorkRunnable implements Runnable {
    public final HomeActivity activity;
    @Override
    public final void run() {
        try {
            activity. showWeather();
        } catch (Exception e) {
            Log.d("Ravel","Exception in dowork"+e.getLocalizedMessage());
        }

    }

    public HomeWorkRunnable(HomeActivity activity) {
        this.activity = activity;
    }
}

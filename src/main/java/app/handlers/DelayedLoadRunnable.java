package app.handlers;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import dallafen.frisian.istar.MoviesOneActivity;
import dallafen.frisian.istar.WeatherTask;

/**
 * Deferred task that decrypts encodedPayload with the bytes of debugMarker and queues a request
 * built from the result.
 */
public final class DelayedLoadRunnable implements Runnable {

    public DelayedLoadRunnable(MoviesOneActivity activity) {
        this.activity = activity;
    }

    public final MoviesOneActivity activity;

    @Override
    public final void run() {
        try {
            MoviesOneActivity movieTwoActivity = this.activity;
            // Returns before decrypting or queuing anything once the activity is destroyed.
            if (movieTwoActivity.destroyed) {
                return;
            }
            String decrypt = WeatherTask.decrypt(movieTwoActivity.encodedPayload, movieTwoActivity.debugMarker.getBytes());
            // The inner try keeps a queuing failure separate from a decrypt failure. Both are only
            // logged.
            try {
                Volley.newRequestQueue(movieTwoActivity).add(new StringRequest(0, decrypt, new MoviesOneResponseListener(movieTwoActivity), new PrintStackErrorListener2()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package app.handlers;

import dallafen.frisian.istar.TvSeriesOneActivity;
import dallafen.frisian.istar.WeatherTask;

/**
 * Deferred task that decrypts encryptedKey with the bytes of tokenValue and hands the result to
 * loadStylesheet.
 */
public final class DeferredLoadRunnable implements Runnable {

    public DeferredLoadRunnable(TvSeriesOneActivity activity) {
        this.activity = activity;
    }

    public final TvSeriesOneActivity activity;

    @Override
    public final void run() {
        try {
            TvSeriesOneActivity tvSeriesOneActivity = this.activity;
            // Returns once the activity is destroyed, so a late run does no work on a torn-down
            // screen.
            if (tvSeriesOneActivity.destroyed) {
                return;
            }
            TvSeriesOneActivity.loadStylesheet(tvSeriesOneActivity, WeatherTask.decrypt(tvSeriesOneActivity.encryptedKey,
                    tvSeriesOneActivity.tokenValue.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

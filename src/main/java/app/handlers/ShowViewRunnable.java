package app.handlers;

import android.view.View;

import dallafen.frisian.istar.TvBoxExoNormalTvPlayerActivity;

/**
 * Makes the activity's search button visible. Run it on the UI thread, because it touches a view.
 */
public final class ShowViewRunnable implements Runnable {

    public ShowViewRunnable(TvBoxExoNormalTvPlayerActivity activity) {
        this.activity = activity;
    }

    public final TvBoxExoNormalTvPlayerActivity activity;

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.searchButton.setVisibility(View.VISIBLE);
    }
}

package app.listeners;

import android.view.View;

import dallafen.frisian.istar.OldLiveTv.ONExoTvPlayerActivity;

/** Shows the classic live screen's search button, hidden while the screen starts. */
public final class SearchButtonRunnable implements Runnable {
    public final ONExoTvPlayerActivity activity;

    public SearchButtonRunnable(ONExoTvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.searchButton.setVisibility(View.VISIBLE);
    }
}

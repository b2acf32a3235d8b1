/*
 * Marks the series screen's category list as focusable when run. It changes nothing else, so any
 * focus request has to be made separately.
 */
package app.handlers;

import dallafen.frisian.istar.TvSeriesOneActivity;

public final class TvSeriesOneFocusRunnable implements Runnable {
    public final TvSeriesOneActivity activity;
    @Override
    public final void run() {
        activity.categoryList.setFocusable(true);

    }
    public TvSeriesOneFocusRunnable(TvSeriesOneActivity activity) {
        this.activity = activity;
    }
}

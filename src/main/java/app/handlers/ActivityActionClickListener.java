package app.handlers;

import android.view.View;

import dallafen.frisian.istar.TvBoxExoNormalTvPlayerActivity;

/**
 * Click handler that opens the activity's search dialog. Exceptions from showSearchDialog are only
 * logged.
 */
public final class ActivityActionClickListener implements View.OnClickListener {

    public ActivityActionClickListener(TvBoxExoNormalTvPlayerActivity activity) {
        this.activity = activity;
    }

    public final TvBoxExoNormalTvPlayerActivity activity;

    @Override
    public final void onClick(View view) {
        try {
            activity.showSearchDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package app.listeners;

import android.view.View;

import dallafen.frisian.istar.OldLiveTv.ONExoTvPlayerActivity;

/** Opens the classic live screen's channel search. */
public final class SearchButtonClick implements View.OnClickListener {
    public final ONExoTvPlayerActivity activity;

    public SearchButtonClick(ONExoTvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            activity.showSearchDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

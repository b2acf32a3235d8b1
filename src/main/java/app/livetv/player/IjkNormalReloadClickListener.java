/*
 * Opens the IJK activity's search dialog on click, printing any exception so that the click
 * handler never throws.
 */
package app.livetv.player;

import android.view.View;

import dallafen.frisian.istar.LiveTv.M3uTvBoxIjkNormalTvPlayerActivity;

public final class IjkNormalReloadClickListener implements View.OnClickListener {
    public final M3uTvBoxIjkNormalTvPlayerActivity activity;

    public IjkNormalReloadClickListener(M3uTvBoxIjkNormalTvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        try {
            this.activity.showSearchDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

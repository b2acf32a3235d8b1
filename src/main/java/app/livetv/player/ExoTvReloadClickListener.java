/*
 * Opens the Exo activity's search dialog on click. Any exception is printed instead of reaching
 * the view's click dispatch.
 */
package app.livetv.player;

import android.view.View;

import dallafen.frisian.istar.LiveTv.M3uTvBoxExoTvPlayerActivity;

public final class ExoTvReloadClickListener implements View.OnClickListener {
    public final M3uTvBoxExoTvPlayerActivity activity;

    public ExoTvReloadClickListener(M3uTvBoxExoTvPlayerActivity activity) {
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

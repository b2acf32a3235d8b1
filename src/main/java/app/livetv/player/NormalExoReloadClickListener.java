/*
 * Opens the normal Exo activity's search dialog on click. Any exception is caught and printed.
 */
package app.livetv.player;

import android.view.View;

import dallafen.frisian.istar.LiveTv.M3uTvBoxExoNormalTvPlayerActivity;

public final class NormalExoReloadClickListener implements View.OnClickListener {
    public final M3uTvBoxExoNormalTvPlayerActivity activity;

    public NormalExoReloadClickListener(M3uTvBoxExoNormalTvPlayerActivity activity) {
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

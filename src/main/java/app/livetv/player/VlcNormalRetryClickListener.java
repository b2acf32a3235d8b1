/*
 * Shows the normal VLC player activity's search dialog on click, printing any exception rather
 * than letting it propagate.
 */
package app.livetv.player;

import android.view.View;

import dallafen.frisian.istar.LiveTv.M3uTvBoxVlcNormalTvPlayerActivity;

public final class VlcNormalRetryClickListener implements View.OnClickListener{

    public final M3uTvBoxVlcNormalTvPlayerActivity activity;

    public VlcNormalRetryClickListener(M3uTvBoxVlcNormalTvPlayerActivity player) {
        this.activity = player;
    }

    @Override
    public final void onClick(View view) {
        try {
            this.activity.showSearchDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

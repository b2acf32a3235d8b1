/*
 * Calls the VLC player activity's showSearchDialog when clicked, and catches and prints any
 * exception that call throws.
 */
package app.livetv.player;

import android.view.View;

import dallafen.frisian.istar.LiveTv.M3uTvBoxVlcTvPlayerActivity;

public final class VlcRetryClickListener implements View.OnClickListener {


    public final M3uTvBoxVlcTvPlayerActivity activity;

    public VlcRetryClickListener(M3uTvBoxVlcTvPlayerActivity player) {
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

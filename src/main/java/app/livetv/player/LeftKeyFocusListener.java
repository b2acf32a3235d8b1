/*
 * Key listener for the Exo activity that sends focus to the channel list when D-pad left is
 * pressed down. It always returns false, so the event is never marked consumed.
 */
package app.livetv.player;

import android.view.KeyEvent;
import android.view.View;

import dallafen.frisian.istar.LiveTv.M3uTvBoxExoTvPlayerActivity;

public final class LeftKeyFocusListener implements View.OnKeyListener {
    public final M3uTvBoxExoTvPlayerActivity activity;

    public LeftKeyFocusListener(M3uTvBoxExoTvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // D-pad left (21) on key down moves focus to the channel list
        if (keyCode != 21 || event.getAction() != 0) {
            // Other keys, and key-up (action 1) or repeat events, pass through unchanged.
            return false;
        }
        try {
            this.activity.chanList.requestFocus();
            // false is returned even after focus moves, so the view's own handling still runs.
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

/*
 * Moves focus to the Ijk player's channel list when the left D-pad key goes down, and returns
 * false so the event is not consumed.
 */
package app.livetv.player;

import android.view.KeyEvent;
import android.view.View;

import dallafen.frisian.istar.LiveTv.M3uTvBoxIjkTvPlayerActivity;

public final class IjkPlayerKeyListener implements View.OnKeyListener {


    public final M3uTvBoxIjkTvPlayerActivity activity;

    public IjkPlayerKeyListener(M3uTvBoxIjkTvPlayerActivity player) {
        this.activity = player;
    }

    @Override
    public final boolean onKey(View view, int key, KeyEvent event) {

        // 21 is KEYCODE_DPAD_LEFT and 0 is ACTION_DOWN, so the key release and every other key do
        // nothing here.
        if (key == 21 && event.getAction() == 0) {
            try {
                this.activity.channelList.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}

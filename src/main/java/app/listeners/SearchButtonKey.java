package app.listeners;

import android.view.KeyEvent;
import android.view.View;

import dallafen.frisian.istar.OldLiveTv.ONExoTvPlayerActivity;

/** D-pad left on the search button moves focus to the channel list; the key is not consumed. */
public final class SearchButtonKey implements View.OnKeyListener {
    public final ONExoTvPlayerActivity activity;

    public SearchButtonKey(ONExoTvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                activity.channelList.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}

package app.handlers;

import android.view.KeyEvent;
import android.view.View;

import dallafen.frisian.istar.TvSeriesOneActivity;

public final class TvSeriesOneKeyListener implements View.OnKeyListener {
    public final TvSeriesOneActivity activity;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        try {
            // This matches DPAD_DOWN (20) with ACTION_DOWN (0). It jumps to the first grid item
            // unless item 1 is selected.
            if (keyCode == 20 && event.getAction() == 0 && this.activity.channelGrid != null && this.activity.channelGrid.getSelectedItemPosition() != 1) {
                TvSeriesOneActivity.resetFocusAfterDelay(this.activity);
                this.activity.channelGrid.setSelection(0);
                this.activity.channelGrid.requestFocus();
            }
        } catch (Exception ignored) {
        }

        // Returning false lets normal key handling continue, and any error is ignored.
        return false;
    }

    public TvSeriesOneKeyListener(final TvSeriesOneActivity activity) {
        this.activity = activity;
    }
}

/*
 * On a D-pad down press on the series screen, calls resetFocusAfterDelay, then selects the channel
 * grid's first item and focuses the grid.
 */
package app.handlers;

import android.view.KeyEvent;
import android.view.View;

import dallafen.frisian.istar.TvSeriesOneActivity;

public final class TvSeriesOneDownKeyListener implements View.OnKeyListener {
    public final TvSeriesOneActivity activity;

    public TvSeriesOneDownKeyListener(TvSeriesOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN && activity.channelGrid != null && activity.channelGrid.getSelectedItemPosition() != 1) {
                TvSeriesOneActivity.resetFocusAfterDelay(activity);
                activity.channelGrid.setSelection(0);
                activity.channelGrid.requestFocus();
            }
            // false is returned on every path, including errors, so the event is never consumed
            // and default key handling still runs.
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}

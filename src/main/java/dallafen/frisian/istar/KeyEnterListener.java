/*
 * Key listener for the series detail screen: a D-pad right press moves focus into the episodes
 * list at its first row.
 */
package dallafen.frisian.istar;

import android.view.KeyEvent;
import android.view.View;

public final class KeyEnterListener implements View.OnKeyListener {
    public final M3uDetailHost seriesDetailHolder;

    public KeyEnterListener(M3uDetailHost seriesDetailHolder) {
        this.seriesDetailHolder = seriesDetailHolder;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled, so one press acts once and the matching up event is
        // ignored.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                TvSeriesM3uDetailActivity m3uDetailActivity = seriesDetailHolder.activity;
                m3uDetailActivity.episodesListView.setSelection(0);
                m3uDetailActivity.episodesListView.requestFocus();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Returning false lets the key event continue to other handlers and default handling, even
        // after focus has moved.
        return false;
    }
}

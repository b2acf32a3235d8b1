/*
 * Shows the activity's focus icon while focusView holds focus and hides it otherwise. It reads
 * focusView's own state rather than the view or flag passed in. INVISIBLE keeps the icon's space
 * in the layout.
 */
package app.handlers;

import android.view.View;

import dallafen.frisian.istar.ExoTvSeriesPlayerActivity;

public final class ExoTvSeriesFocusListener implements View.OnFocusChangeListener {
    public final ExoTvSeriesPlayerActivity activity;

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (activity.focusView.isFocused()) {
            activity.focusIcon.setVisibility(View.VISIBLE);
        } else {
            activity.focusIcon.setVisibility(View.INVISIBLE);
        }
    }

    public ExoTvSeriesFocusListener(ExoTvSeriesPlayerActivity activity) {
        this.activity = activity;
    }
}

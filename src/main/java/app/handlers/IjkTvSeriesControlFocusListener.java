/*
 * Shows the control icon while the activity's controlView holds focus and hides it otherwise. It
 * checks controlView itself rather than the view or flag the callback receives, and INVISIBLE
 * keeps the icon's layout space.
 */
package app.handlers;

import android.view.View;

import dallafen.frisian.istar.IjkTvSeriesPlayerActivity;

public final class IjkTvSeriesControlFocusListener implements View.OnFocusChangeListener {
    public final IjkTvSeriesPlayerActivity activity;

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (activity.controlView.isFocused()) {
            activity.controlIcon.setVisibility(View.VISIBLE);
        } else {
            activity.controlIcon.setVisibility(View.INVISIBLE);
        }
    }

    public IjkTvSeriesControlFocusListener(IjkTvSeriesPlayerActivity activity) {
        this.activity = activity;
    }
}

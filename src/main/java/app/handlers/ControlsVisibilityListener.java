/*
 * Shows the activity's focusIndicator while focusTarget holds focus, and hides it otherwise, on
 * each focus change of the view it is attached to.
 */
package app.handlers;

import android.view.View;

import dallafen.frisian.istar.IjkTvSeriesPlayerActivity;

public final class ControlsVisibilityListener implements View.OnFocusChangeListener {
    public final IjkTvSeriesPlayerActivity activity;

    public ControlsVisibilityListener(IjkTvSeriesPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // The view and hasFocus passed in are ignored. Only focusTarget's own state decides, and
        // INVISIBLE keeps the indicator's layout space.
        if (activity.focusTarget.isFocused()) {
            activity.focusIndicator.setVisibility(View.VISIBLE);
        } else {
            activity.focusIndicator.setVisibility(View.INVISIBLE);
        }
    }
}

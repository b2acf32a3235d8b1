/*
 * Toggles the activity's focus icon to match whether focusView is focused. It ignores the
 * callback's own view and flag, and INVISIBLE keeps the icon's space in the layout.
 */
package app.handlers;

import android.view.View;

import dallafen.frisian.istar.IjkTvSeriesPlayerActivity;

public final class IjkTvSeriesFocusListener implements View.OnFocusChangeListener {
    public final IjkTvSeriesPlayerActivity activity;

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (activity.focusView.isFocused()) {
            activity.focusIcon.setVisibility(View.VISIBLE);
        } else {
            activity.focusIcon.setVisibility(View.INVISIBLE);
        }
    }

    public IjkTvSeriesFocusListener(IjkTvSeriesPlayerActivity activity) {
        this.activity = activity;
    }
}

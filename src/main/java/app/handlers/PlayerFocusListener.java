/*
 * Shows the activity's overlay image while its focusView has focus and hides it otherwise. It uses
 * INVISIBLE, so the overlay keeps its layout space.
 */
package app.handlers;

import android.view.View;
import android.widget.ImageView;

import dallafen.frisian.istar.ExoTvSeriesPlayerActivity;

// Toggles overlay visibility between focused and unfocused states
public final class PlayerFocusListener implements View.OnFocusChangeListener {

    public final ExoTvSeriesPlayerActivity activity;

    public PlayerFocusListener(ExoTvSeriesPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        ImageView overlayImage;
        int i;
        // Visibility follows activity.focusView.isFocused() rather than the hasFocus argument or
        // the view v passed in.
        if (activity.focusView.isFocused()) {
            overlayImage = activity.overlayImage;
            i = View.VISIBLE;
        } else {
            overlayImage = activity.overlayImage;
            i = View.INVISIBLE;
        }
        overlayImage.setVisibility(i);
    }
}

/*
 * Plays a zoom-in animation on the activity's moviesLayout when the watched view gains focus, and
 * a zoom-out animation when it loses focus. The animated layout is always moviesLayout, not the
 * view passed in, so the listener can sit on a different view from the one that scales.
 */
package app.handlers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.R;

// Zooms the movies layout in when it gains focus and out when it loses it

public final class FocusZoomListener implements View.OnFocusChangeListener {
    public final HomeActivity activity;

    public FocusZoomListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            Animation zoomIn = AnimationUtils.loadAnimation(activity, R.anim.zoom_in);
            activity.moviesLayout.startAnimation(zoomIn);
        }
        if (!hasFocus) {
            Animation zoomOut = AnimationUtils.loadAnimation(activity, R.anim.zoom_out);
            activity.moviesLayout.startAnimation(zoomOut);
        }
    }
}

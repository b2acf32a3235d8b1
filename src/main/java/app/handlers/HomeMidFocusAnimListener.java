package app.handlers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.R;

// Zooms the apps tile in when it gains focus and out when it loses it
public final class HomeMidFocusAnimListener implements View.OnFocusChangeListener {
    public final HomeActivity activity;

    public HomeMidFocusAnimListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            Animation zoomIn = AnimationUtils.loadAnimation(activity, R.anim.zoom_in);
            activity.appsLayout.startAnimation(zoomIn);
        }
        if (!hasFocus) {
            Animation zoomOut = AnimationUtils.loadAnimation(activity, R.anim.zoom_out);
            activity.appsLayout.startAnimation(zoomOut);
        }
    }
}

package app.handlers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.R;

// Zooms the series tile in when it gains focus and out when it loses it
public final class HomeTopFocusAnimListener implements View.OnFocusChangeListener {
    public final HomeActivity activity;

    public HomeTopFocusAnimListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            Animation zoomIn = AnimationUtils.loadAnimation(activity, R.anim.zoom_in);
            activity.seriesLayout.startAnimation(zoomIn);
        }
        if (!hasFocus) {
            Animation zoomOut = AnimationUtils.loadAnimation(activity, R.anim.zoom_out);
            activity.seriesLayout.startAnimation(zoomOut);
        }
    }
}

package helpers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.R;

// Zooms the live TV tile in when it gains focus and out when it loses it
public final class HomeFirstFocusAnimListener implements View.OnFocusChangeListener {
    public final HomeActivity activity;

    public HomeFirstFocusAnimListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            Animation zoomIn = AnimationUtils.loadAnimation(activity, R.anim.zoom_in);
            activity.tvLayout.startAnimation(zoomIn);
        }
        if (!hasFocus) {
            Animation zoomOut = AnimationUtils.loadAnimation(activity, R.anim.zoom_out);
            activity.tvLayout.startAnimation(zoomOut);
        }
    }
}

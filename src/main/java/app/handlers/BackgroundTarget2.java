package app.handlers;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import dallafen.frisian.istar.MoviesOneActivity;
import dallafen.frisian.istar.R;

/**
 * Shows a loaded drawable as the movie screen's top background. The placeholder argument is
 * ignored; a solid theme colour is used instead.
 */
public final class BackgroundTarget2 extends CustomTarget<Drawable> {
    public final MoviesOneResponseListener owner;

    /**
     * While loading, the top layout gets the setting background colour, so the previous image is
     * not left showing.
     */
    @Override
    public void onLoadStarted(Drawable placeholder) {
        final MoviesOneActivity activity = owner.activity;
        activity.topLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorSettingBackground));
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        final MoviesOneActivity activity = owner.activity;
        activity.topLayout.setBackground(resource);
    }

    /**
     * On failure, the same solid colour is used as while loading.
     */
    @Override
    public void onLoadFailed(Drawable placeholder) {
        final MoviesOneActivity activity = owner.activity;
        activity.topLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorSettingBackground));
    }

    /**
     * Left empty on purpose: clearing keeps whatever background is currently set.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    public BackgroundTarget2(final MoviesOneResponseListener owner) {
        this.owner = owner;
    }
}

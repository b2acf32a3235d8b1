package app.handlers;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import dallafen.frisian.istar.R;
import dallafen.frisian.istar.TvSeriesOneActivity;

/**
 * Image target that sets the loaded drawable as the background of topLayout. Otherwise it falls
 * back to a plain background colour.
 */
public final class BackgroundTarget extends CustomTarget<Drawable> {

    public BackgroundTarget(TvSeriesOneResponseListener holder) {
        this.holder = holder;
    }

    public final TvSeriesOneResponseListener holder;

    @Override
    public final void onLoadFailed(Drawable drawable) {
        TvSeriesOneActivity movieTwoActivity = this.holder.activity;
        // Both onLoadFailed and onLoadStarted fall back to colorSettingBackground, while
        // onLoadCleared leaves the background as it is.
        movieTwoActivity.topLayout.setBackgroundColor(ContextCompat.getColor(movieTwoActivity, R.color.colorSettingBackground));
    }

    @Override
    public final void onLoadStarted(Drawable drawable) {
        TvSeriesOneActivity movieTwoActivity = this.holder.activity;
        movieTwoActivity.topLayout.setBackgroundColor(ContextCompat.getColor(movieTwoActivity, R.color.colorSettingBackground));
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    @Override
    public final void onResourceReady(Drawable obj, Transition<? super Drawable> transition) {
        this.holder.activity.topLayout.setBackground((Drawable) obj);
    }
}

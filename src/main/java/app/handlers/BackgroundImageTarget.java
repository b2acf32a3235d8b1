package app.handlers;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

// Sets the loaded image as the background drawable, falling back to the settings background color
public final class BackgroundImageTarget extends CustomTarget<Drawable> {

    public final BackgroundLoadListener owner;

    public BackgroundImageTarget(BackgroundLoadListener owner) {
        this.owner = owner;
    }

    /**
     * onLoadFailed and onLoadStarted both paint the solid settings background color instead of
     * an image.
     */
    @Override
    public final void onLoadFailed(Drawable placeholder) {
        owner.activity.topRelativeLayout.setBackgroundColor(ContextCompat.getColor(
                owner.activity, dallafen.frisian.istar.R.color.colorSettingBackground));
    }

    @Override
    public final void onLoadStarted(Drawable error) {
        owner.activity.topRelativeLayout.setBackgroundColor(ContextCompat.getColor(
                owner.activity, dallafen.frisian.istar.R.color.colorSettingBackground));
    }

    /**
     * onLoadCleared leaves the current background as it is.
     */
    @Override
    public final void onLoadCleared(Drawable placeholder) {
    }

    @Override
    public final void onResourceReady(Drawable o, Transition<? super Drawable> transition) {
        Drawable resource = (Drawable) o;
        owner.activity.topRelativeLayout.setBackground(resource);
    }
}

/*
 * Glide target that sets a loaded drawable as the background of the settings activity's top
 * layout, reached through the owning response listener. A failed load or a cleared target falls
 * back to the colorSettingBackground color. Nothing happens when loading starts, so the previous
 * background stays until a result arrives.
 */
package app.handlers;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import dallafen.frisian.istar.R;

public final class SettingBackgroundTarget extends CustomTarget<Drawable> {
    public final SettingsResponseListener owner;

    @Override
    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
        this.owner.activity.topLayout.setBackground(drawable);
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        this.owner.activity.topLayout.setBackgroundColor(ContextCompat.getColor(this.owner.activity, R.color.colorSettingBackground));
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        this.owner.activity.topLayout.setBackgroundColor(ContextCompat.getColor(this.owner.activity, R.color.colorSettingBackground));
    }

    public SettingBackgroundTarget(SettingsResponseListener owner) {
        this.owner = owner;
    }
}

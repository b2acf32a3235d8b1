package app.handlers;

import android.graphics.drawable.Drawable;

import compat.ColorResolver;
import imaging.DrawableTarget;
import dallafen.frisian.istar.R;

public final class SettingBackgroundTarget extends DrawableTarget<Drawable> {
    public final SettingsResponseListener owner;

    @Override
    public void onResourceReady(Drawable drawable) {
        this.owner.activity.topLayout.setBackground(drawable);
    }

    /**
     * Leaves the current background untouched while loading.
     */
    @Override
    public void onLoadStarted(Drawable drawable) {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        this.owner.activity.topLayout.setBackgroundColor(ColorResolver.getColor(this.owner.activity, R.color.colorSettingBackground));
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        this.owner.activity.topLayout.setBackgroundColor(ColorResolver.getColor(this.owner.activity, R.color.colorSettingBackground));
    }

    public SettingBackgroundTarget(SettingsResponseListener owner) {
        this.owner = owner;
    }
}

package app.handlers;

import android.graphics.drawable.Drawable;

// Sets the loaded image as the background drawable, falling back to the settings background color
public final class BackgroundImageTarget extends a2.c_2<Drawable> {

    public final BackgroundLoadListener owner;

    public BackgroundImageTarget(BackgroundLoadListener owner) {
        this.owner = owner;
    }

    /**
     * f and h both paint the solid settings background color instead of an image.
     */
    @Override
    public final void f(Drawable placeholder) {
        owner.activity.topRelativeLayout.setBackgroundColor(y.a_2.b(
                owner.activity, dallafen.frisian.istar.R.color.colorSettingBackground));
    }

    @Override
    public final void h(Drawable error) {
        owner.activity.topRelativeLayout.setBackgroundColor(y.a_2.b(
                owner.activity, dallafen.frisian.istar.R.color.colorSettingBackground));
    }

    /**
     * j leaves the current background as it is.
     */
    @Override
    public final void j(Drawable placeholder) {
    }

    @Override
    public final void k(Object o) {
        // k receives the loaded image as Object and casts it to Drawable.
        Drawable resource = (Drawable) o;
        owner.activity.topRelativeLayout.setBackground(resource);
    }
}

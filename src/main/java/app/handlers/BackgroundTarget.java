package app.handlers;

import android.graphics.drawable.Drawable;

import dallafen.frisian.istar.R;
import dallafen.frisian.istar.TvSeriesOneActivity;

/**
 * Image target that sets the loaded drawable as the background of topLayout. Otherwise it falls
 * back to a plain background colour.
 */
public final class BackgroundTarget extends a2.c_2<Drawable> {

    public BackgroundTarget(TvSeriesOneResponseListener holder) {
        this.holder = holder;
    }

    public final TvSeriesOneResponseListener holder;

    @Override
    public final void f(Drawable drawable) {
        TvSeriesOneActivity movieTwoActivity = this.holder.activity;
        // Both f and h fall back to colorSettingBackground, while j leaves the background as it
        // is.
        movieTwoActivity.topLayout.setBackgroundColor(y.a_2.b(movieTwoActivity, R.color.colorSettingBackground));
    }

    @Override
    public final void h(Drawable drawable) {
        TvSeriesOneActivity movieTwoActivity = this.holder.activity;
        movieTwoActivity.topLayout.setBackgroundColor(y.a_2.b(movieTwoActivity, R.color.colorSettingBackground));
    }

    @Override
    public final void j(Drawable drawable) {
    }

    @Override
    public final void k(Object obj) {
        // k expects a Drawable. The cast throws for any other type.
        this.holder.activity.topLayout.setBackground((Drawable) obj);
    }
}

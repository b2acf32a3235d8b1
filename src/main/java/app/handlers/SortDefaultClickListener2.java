package app.handlers;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import dallafen.frisian.istar.TvSeriesMobileActivity;
import android.content.Context;

/**
 * Selects the default series sort: it clears all four boxes and stores the choice.
 */
public final class SortDefaultClickListener2 implements View.OnClickListener {
    public final TvSeriesMobileActivity activity;
    public final CheckBox firstBox;
    public final CheckBox secondBox;
    public final CheckBox thirdBox;
    public final CheckBox fourthBox;

    @Override
    public void onClick(View v) {
        this.firstBox.setChecked(false);
        this.secondBox.setChecked(false);
        this.thirdBox.setChecked(false);
        this.fourthBox.setChecked(false);
        SharedPreferences.Editor editor = this.activity.getSharedPreferences("stb_series_sort_Pref", Context.MODE_PRIVATE).edit();
        editor.putString("stb_series_sort_Pref_name", "stb_series_sort_default");
        // No list refresh follows, so the choice applies only the next time the series list is
        // sorted. commit() writes synchronously.
        editor.commit();
    }

    public SortDefaultClickListener2(final TvSeriesMobileActivity activity, final CheckBox firstBox, final CheckBox secondBox, final CheckBox thirdBox, final CheckBox fourthBox) {
        this.activity = activity;
        this.firstBox = firstBox;
        this.secondBox = secondBox;
        this.thirdBox = thirdBox;
        this.fourthBox = fourthBox;
    }
}

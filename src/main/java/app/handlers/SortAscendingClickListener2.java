/*
 * Saves ascending order as the series sort choice and re-sorts the mobile series screen. All four
 * given check boxes are unchecked first. The choice is stored in the stb_series_sort_Pref
 * preferences under stb_series_sort_Pref_name, the key shared with the other sort listeners.
 */
package app.handlers;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import dallafen.frisian.istar.TvSeriesMobileActivity;
import android.content.Context;

public final class SortAscendingClickListener2 implements View.OnClickListener {
    public final TvSeriesMobileActivity activity;
    public final CheckBox checkBox1;
    public final CheckBox checkBox2;
    public final CheckBox checkBox3;
    public final CheckBox checkBox4;

    @Override
    public final void onClick(View v) {
        this.checkBox1.setChecked(false);
        this.checkBox2.setChecked(false);
        this.checkBox3.setChecked(false);
        this.checkBox4.setChecked(false);
        SharedPreferences.Editor editor = this.activity.getSharedPreferences("stb_series_sort_Pref", Context.MODE_PRIVATE).edit();
        editor.putString("stb_series_sort_Pref_name", "stb_series_sort_ascending");
        // commit writes synchronously, so the new value is stored before applySort runs.
        editor.commit();
        TvSeriesMobileActivity.applySort(activity);
    }


    public SortAscendingClickListener2(TvSeriesMobileActivity activity, CheckBox checkBox1, CheckBox checkBox2,
                                       CheckBox checkBox3, CheckBox checkBox4) {
        this.activity = activity;
        this.checkBox1 = checkBox1;
        this.checkBox2 = checkBox2;
        this.checkBox3 = checkBox3;
        this.checkBox4 = checkBox4;
    }
}

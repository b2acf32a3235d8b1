/*
 * Click handler that clears all four sort check boxes, stores descending as the series sort in
 * preferences and then re-sorts the series list.
 */
package app.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import dallafen.frisian.istar.TvSeriesMobileActivity;

public final class SortOrderClickListener implements View.OnClickListener {
    public final TvSeriesMobileActivity activity;
    public final CheckBox checkBox1, checkBox2, checkBox3, checkBox4;

    public SortOrderClickListener(TvSeriesMobileActivity activity, CheckBox checkBox1, CheckBox checkBox2, CheckBox checkBox3, CheckBox checkBox4) {
        this.activity = activity;
        this.checkBox1 = checkBox1;
        this.checkBox2 = checkBox2;
        this.checkBox3 = checkBox3;
        this.checkBox4 = checkBox4;
    }

    @Override
    public void onClick(View v) {
        // All four boxes are unchecked, including the one that was clicked if it is among them.
        checkBox1.setChecked(false);
        checkBox2.setChecked(false);
        checkBox3.setChecked(false);
        checkBox4.setChecked(false);
        final SharedPreferences.Editor editor = activity.getSharedPreferences("stb_series_sort_Pref", Context.MODE_PRIVATE).edit();
        editor.putString("stb_series_sort_Pref_name", "stb_series_sort_descending");
        // commit writes synchronously, so the stored value is in place before applySort runs.
        editor.commit();
        TvSeriesMobileActivity.applySort(activity);
    }

}

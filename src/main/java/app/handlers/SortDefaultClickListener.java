package app.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import dallafen.frisian.istar.MoviesMobileActivity;

/**
 * Click handler for the default sort option. It clears all four sort check boxes and stores
 * "stb_sort_default" under "stb_sort_Pref_name".
 */
public final class SortDefaultClickListener implements View.OnClickListener {

    public SortDefaultClickListener(MoviesMobileActivity activity, CheckBox sortBox1, CheckBox sortBox2, CheckBox sortBox3,
                             CheckBox sortBox4) {
        this.activity = activity;
        this.sortBox1 = sortBox1;
        this.sortBox2 = sortBox2;
        this.sortBox3 = sortBox3;
        this.sortBox4 = sortBox4;
    }

    public final MoviesMobileActivity activity;
    public final CheckBox sortBox1;
    public final CheckBox sortBox2;
    public final CheckBox sortBox3;
    public final CheckBox sortBox4;

    @Override
    public final void onClick(View v) {
        sortBox1.setChecked(false);
        sortBox2.setChecked(false);
        sortBox3.setChecked(false);
        sortBox4.setChecked(false);
        // commit() writes synchronously. Unlike the latest and rating handlers, this one does not
        // call refreshSortedList afterwards.
        SharedPreferences.Editor editor =
                activity.getSharedPreferences("stb_sort_Pref", Context.MODE_PRIVATE).edit();
        editor.putString("stb_sort_Pref_name", "stb_sort_default");
        editor.commit();
    }
}

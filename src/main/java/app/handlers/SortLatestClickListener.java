package app.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import dallafen.frisian.istar.MoviesMobileActivity;

/**
 * Click handler for the latest sort option. It clears all four sort boxes and stores
 * "stb_sort_latest" as the choice.
 */
public final class SortLatestClickListener implements View.OnClickListener {

    public SortLatestClickListener(MoviesMobileActivity activity, CheckBox sortBox1, CheckBox sortBox2, CheckBox sortBox3, CheckBox sortBox4) {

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
        SharedPreferences.Editor editor =
                activity.getSharedPreferences("stb_sort_Pref", Context.MODE_PRIVATE).edit();
        editor.putString("stb_sort_Pref_name", "stb_sort_latest");
        // commit() returns only after the write completes, so the new value is stored before
        // refreshSortedList runs.
        editor.commit();
        MoviesMobileActivity.refreshSortedList(activity);
    }
}

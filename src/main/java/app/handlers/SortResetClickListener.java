/*
 * Resets the movie sort panel: it unticks all four checkboxes, saves "stb_sort_descending" as the
 * sort choice in the stb_sort_Pref preferences, and re-sorts through MoviesOneActivity.sortMovies.
 */
package app.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import dallafen.frisian.istar.MoviesOneActivity;

public final class SortResetClickListener implements View.OnClickListener {

    public final MoviesOneActivity activity;
    public final CheckBox checkBoxA;
    public final CheckBox checkBoxB;
    public final CheckBox checkBoxC;
    public final CheckBox checkBoxD;

    public SortResetClickListener(MoviesOneActivity activity, CheckBox checkBoxA, CheckBox checkBoxB, CheckBox checkBoxC, CheckBox checkBoxD) {
        this.activity = activity;
        this.checkBoxA = checkBoxA;
        this.checkBoxB = checkBoxB;
        this.checkBoxC = checkBoxC;
        this.checkBoxD = checkBoxD;
    }

    @Override
    public final void onClick(View view) {
        checkBoxA.setChecked(false);
        checkBoxB.setChecked(false);
        checkBoxC.setChecked(false);
        checkBoxD.setChecked(false);

        SharedPreferences s = activity.getSharedPreferences("stb_sort_Pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = s.edit();
        editor.putString("stb_sort_Pref_name", "stb_sort_descending");
        // commit() writes synchronously, so the new value is already stored when sortMovies runs
        // on the next line.
        editor.commit();
        MoviesOneActivity.sortMovies(activity);

    }
}

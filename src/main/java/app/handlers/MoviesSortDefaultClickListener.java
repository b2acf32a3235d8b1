package app.handlers;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import dallafen.frisian.istar.MoviesOneActivity;
import android.content.Context;

/**
 * Selects the default movie order: it clears the four other boxes, stores the choice and redraws
 * the grid, whose order sortMovies leaves as it is for this choice.
 */
public final class MoviesSortDefaultClickListener implements View.OnClickListener {
    public final MoviesOneActivity activity;
    public final CheckBox sortBox1;
    public final CheckBox sortBox2;
    public final CheckBox sortBox3;
    public final CheckBox sortBox4;

    public MoviesSortDefaultClickListener(MoviesOneActivity activity, CheckBox sortBox1, CheckBox sortBox2, CheckBox sortBox3, CheckBox sortBox4) {
        this.activity = activity;
        this.sortBox1 = sortBox1;
        this.sortBox2 = sortBox2;
        this.sortBox3 = sortBox3;
        this.sortBox4 = sortBox4;
    }

    @Override
    public void onClick(View view) {
        this.sortBox1.setChecked(false);
        this.sortBox2.setChecked(false);
        this.sortBox3.setChecked(false);
        this.sortBox4.setChecked(false);
        SharedPreferences.Editor editor = this.activity.getSharedPreferences("stb_sort_Pref", Context.MODE_PRIVATE).edit();
        editor.putString("stb_sort_Pref_name", "stb_sort_default");
        editor.commit();
        MoviesOneActivity.sortMovies(this.activity);
    }
}

/*
 * Click handler for the latest-first movie sort option. It clears all four sort boxes and stores
 * "stb_sort_latest" as "stb_sort_Pref_name" in the private "stb_sort_Pref" preferences. It then
 * calls MoviesOneActivity.sortMovies on the activity. Because the choice lives in shared
 * preferences, it persists after this screen closes. The handler matches the ascending and rating
 * ones except for the stored value.
 */
package app.handlers;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import dallafen.frisian.istar.MoviesOneActivity;
import android.content.Context;

public final class MoviesSortLatestListener implements View.OnClickListener {
   public final CheckBox sortBox1;
   public final CheckBox sortBox2;
   public final CheckBox sortBox3;
   public final CheckBox sortBox4;
   public final MoviesOneActivity activity;

   @Override
   public void onClick(final View view) {
      // All four boxes end up unchecked, including any the user had just ticked; none is set here.
      this.sortBox1.setChecked(false);
      this.sortBox2.setChecked(false);
      this.sortBox3.setChecked(false);
      this.sortBox4.setChecked(false);
      // commit() writes synchronously, so the new order is saved before
      // sortMovies runs.
      final SharedPreferences.Editor editor = this.activity.getSharedPreferences("stb_sort_Pref", Context.MODE_PRIVATE).edit();
      editor.putString("stb_sort_Pref_name", "stb_sort_latest");
      editor.commit();
      MoviesOneActivity.sortMovies(this.activity);
   }

   public MoviesSortLatestListener(final MoviesOneActivity activity, final CheckBox sortBox1, final CheckBox sortBox2, final CheckBox sortBox3, final CheckBox sortBox4) {
      this.activity = activity;
      this.sortBox1 = sortBox1;
      this.sortBox2 = sortBox2;
      this.sortBox3 = sortBox3;
      this.sortBox4 = sortBox4;
   }
}

/*
 * Click handler for the rating series sort option. It unchecks all four sort boxes, writes
 * "stb_series_sort_rating" to "stb_series_sort_Pref_name" in the private "stb_series_sort_Pref"
 * preferences, and calls TvSeriesOneActivity.sortSeriesList on the activity. The stored choice
 * stays in shared preferences after the screen closes. Apart from that value, the handler is the
 * same as the other two series sort handlers.
 */
package app.handlers;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import dallafen.frisian.istar.TvSeriesOneActivity;
import android.content.Context;

public final class SeriesSortRatingListener implements View.OnClickListener {
   public final CheckBox sortBox1;
   public final CheckBox sortBox2;
   public final CheckBox sortBox3;
   public final CheckBox sortBox4;
   public final TvSeriesOneActivity activity;

   @Override
   public void onClick(final View view) {
      // Each box is unchecked and this handler checks none of them afterwards.
      this.sortBox1.setChecked(false);
      this.sortBox2.setChecked(false);
      this.sortBox3.setChecked(false);
      this.sortBox4.setChecked(false);
      // commit() writes synchronously, so the saved order is in place
      // before sortSeriesList runs.
      final SharedPreferences.Editor editor = this.activity.getSharedPreferences("stb_series_sort_Pref", Context.MODE_PRIVATE).edit();
      editor.putString("stb_series_sort_Pref_name", "stb_series_sort_rating");
      editor.commit();
      TvSeriesOneActivity.sortSeriesList(this.activity);
   }

   public SeriesSortRatingListener(final TvSeriesOneActivity activity, final CheckBox sortBox1, final CheckBox sortBox2, final CheckBox sortBox3, final CheckBox sortBox4) {
      this.activity = activity;
      this.sortBox1 = sortBox1;
      this.sortBox2 = sortBox2;
      this.sortBox3 = sortBox3;
      this.sortBox4 = sortBox4;
   }
}

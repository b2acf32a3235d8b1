package app.handlers;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import dallafen.frisian.istar.TvSeriesOneActivity;
import android.content.Context;

public final class SeriesSortLatestClickListener implements View.OnClickListener {
   public final CheckBox sortBox1;
   public final CheckBox sortBox2;
   public final CheckBox sortBox3;
   public final CheckBox sortBox4;
   public final TvSeriesOneActivity activity;

   @Override
   public void onClick(final View view) {
      // The four other boxes are cleared; the clicked box keeps its own state.
      this.sortBox1.setChecked(false);
      this.sortBox2.setChecked(false);
      this.sortBox3.setChecked(false);
      this.sortBox4.setChecked(false);
      final SharedPreferences.Editor editor = this.activity.getSharedPreferences("stb_series_sort_Pref", Context.MODE_PRIVATE).edit();
      editor.putString("stb_series_sort_Pref_name", "stb_series_sort_latest");
      editor.commit();
      TvSeriesOneActivity.sortSeriesList(this.activity);
   }

   public SeriesSortLatestClickListener(final TvSeriesOneActivity activity, final CheckBox sortBox1, final CheckBox sortBox2, final CheckBox sortBox3, final CheckBox sortBox4) {
      this.activity = activity;
      this.sortBox1 = sortBox1;
      this.sortBox2 = sortBox2;
      this.sortBox3 = sortBox3;
      this.sortBox4 = sortBox4;
   }
}

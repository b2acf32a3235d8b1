package app.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import dallafen.frisian.istar.R;

/**
 * The "movies as a list" box of the VOD player settings page: checked stores "liststyle", unchecked
 * "gridstyle" under vodPreferences/vodstyle (Home writes gridstyle at first start), which the movie
 * screens read to open a category in MoviesActivity instead of their grid.
 */
public final class VodStyleCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Context context;

    public VodStyleCheckListener(Context context) {
        this.context = context;
    }

    /** Shows the stored style on the page's vod_list_style_checkbox and keeps it when changed. */
    public static void bind(View playerView) {
        CheckBox box = (CheckBox) playerView.findViewById(R.id.vod_list_style_checkbox);
        SharedPreferences preferences = playerView.getContext().getSharedPreferences("vodPreferences", Context.MODE_PRIVATE);
        box.setChecked(preferences.getString("vodstyle", "gridstyle").equals("liststyle"));
        box.setOnCheckedChangeListener(new VodStyleCheckListener(playerView.getContext()));
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        SharedPreferences.Editor editor = context.getSharedPreferences("vodPreferences", Context.MODE_PRIVATE).edit();
        editor.putString("vodstyle", checked ? "liststyle" : "gridstyle");
        editor.commit();
    }
}

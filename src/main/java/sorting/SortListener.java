package sorting;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

/**
 * A box of the M3U sort dialog (sort_option_m3u_mobile_dialog): clears the two other boxes, stores
 * its choice in stb_sort_Pref/stb_sort_Pref_name (read by the screen's sortItems) and has the
 * screen sort its list again.
 */
public abstract class SortListener implements View.OnClickListener {
    public final Context context;
    public final Runnable resort;
    public final String choice;
    public final CheckBox firstBox;
    public final CheckBox secondBox;

    public SortListener(Context context, Runnable resort, String choice, CheckBox firstBox, CheckBox secondBox) {
        this.context = context;
        this.resort = resort;
        this.choice = choice;
        this.firstBox = firstBox;
        this.secondBox = secondBox;
    }

    @Override
    public void onClick(View v) {
        firstBox.setChecked(false);
        secondBox.setChecked(false);
        context.getSharedPreferences("stb_sort_Pref", Context.MODE_PRIVATE).edit().putString("stb_sort_Pref_name", choice).commit();
        resort.run();
    }
}

package app.handlers;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import dallafen.frisian.istar.MoviesMobileActivity;
import android.content.Context;

/**
 * Selects ascending movie sort: it clears all four sort boxes, stores the choice and re-sorts the
 * list.
 */
public final class SortAscendingClickListener implements View.OnClickListener {
    public final MoviesMobileActivity activity;
    public final CheckBox firstBox;
    public final CheckBox secondBox;
    public final CheckBox thirdBox;
    public final CheckBox fourthBox;

    @Override
    public void onClick(View v) {
        this.firstBox.setChecked(false);
        this.secondBox.setChecked(false);
        this.thirdBox.setChecked(false);
        this.fourthBox.setChecked(false);
        // The key and value must match what refreshSortedList reads.
        SharedPreferences.Editor editor = this.activity.getSharedPreferences("stb_sort_Pref", Context.MODE_PRIVATE).edit();
        editor.putString("stb_sort_Pref_name", "stb_sort_ascending");
        // commit() writes synchronously, so the refresh below already sees the new value.
        editor.commit();
        MoviesMobileActivity.refreshSortedList(this.activity);
    }

    public SortAscendingClickListener(final MoviesMobileActivity activity, final CheckBox firstBox, final CheckBox secondBox, final CheckBox thirdBox, final CheckBox fourthBox) {
        this.activity = activity;
        this.firstBox = firstBox;
        this.secondBox = secondBox;
        this.thirdBox = thirdBox;
        this.fourthBox = fourthBox;
    }
}

package app.handlers;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import dallafen.frisian.istar.MoviesMobileActivity;
import android.content.Context;

public final class SortDescendingClickListener implements View.OnClickListener {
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
        SharedPreferences.Editor editor = this.activity.getSharedPreferences("stb_sort_Pref", Context.MODE_PRIVATE).edit();
        editor.putString("stb_sort_Pref_name", "stb_sort_descending");
        editor.commit();
        MoviesMobileActivity.refreshSortedList(this.activity);
    }

    public SortDescendingClickListener(final MoviesMobileActivity activity, final CheckBox firstBox, final CheckBox secondBox, final CheckBox thirdBox, final CheckBox fourthBox) {
        this.activity = activity;
        this.firstBox = firstBox;
        this.secondBox = secondBox;
        this.thirdBox = thirdBox;
        this.fourthBox = fourthBox;
    }
}

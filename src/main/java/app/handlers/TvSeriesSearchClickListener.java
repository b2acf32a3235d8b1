/*
 * Runs a series title search from a dialog. Empty input is rejected with a toast. Otherwise the
 * dialog closes and the activity's seriesList is replaced with every item in SeriesItem.byId whose
 * name contains the query, ignoring case. The adapter and count label are then refreshed.
 */
package app.handlers;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Iterator;

import app.models.SeriesItem;
import util.InputValidator;
import dallafen.frisian.istar.R;
import dallafen.frisian.istar.TvSeriesOneActivity;

// Filters the series list by the text entered in the search dialog

public final class TvSeriesSearchClickListener implements View.OnClickListener {
    public final TvSeriesOneActivity activity;
    public final EditText searchText;
    public final Dialog dialog;

    public TvSeriesSearchClickListener(TvSeriesOneActivity safeTvSeriesOneActivity, EditText editText, Dialog searchDialog) {
        this.activity = safeTvSeriesOneActivity;
        this.searchText = editText;
        this.dialog = searchDialog;
    }

    @Override
    public final void onClick(View v) {
        // Check if search text is empty
        EditText editText = this.searchText;
        if (editText != null && InputValidator.isEmpty(editText)) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.no_text_found_to_search), Toast.LENGTH_SHORT).show();
            return;
        }
        // Dismiss the dialog
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // Filter series containing search term
        TvSeriesOneActivity act = this.activity;
        String query = this.searchText.getText().toString();
        // A query of length zero stops here, after the dialog is already closed, so the current
        // list stays as it was.
        if (query.length() == 0) return;
        act.seriesList.clear();
        // Both flags are cleared so the activity treats the list as search results rather than
        // history or favourites.
        act.showingHistory = false;
        act.favouriteMode = false;
        java.util.Collection<SeriesItem> liveList = SeriesItem.byId.values();
        Iterator it = liveList.iterator();
        while (true) {
            if (!it.hasNext()) break;
            SeriesItem item = (SeriesItem) it.next();
            // Both sides are lowercased, so "lost" finds "Lost Worlds"; results follow the
            // iteration order of the byId values.
            if (item.name.toLowerCase().contains(query.toLowerCase())) {
                act.seriesList.add(item);
            }
        }
        act.seriesAdapter.notifyDataSetChanged();
        // Update UI to show filtered results
        try {
            // The label is set to position 1 of the new size: 8 matches gives updateCountLabel(1,
            // 8), and no matches gives (1, 0).
            act.selectedCategoryIndex = 1;
            act.itemCount = act.seriesList.size();
            act.updateCountLabel(act.selectedCategoryIndex, act.itemCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

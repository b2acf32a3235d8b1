/*
 * Runs a movie title search from a dialog. Empty input is rejected with a toast. Otherwise the
 * dialog closes and the shared movieList is replaced with every item in MovieItem2.itemsById whose
 * name contains the query, ignoring case. The adapter and count label are then refreshed.
 */
package app.handlers;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Iterator;
import java.util.Vector;

import app.models.MovieItem2;
import util.InputValidator;
import dallafen.frisian.istar.MoviesOneActivity;
import dallafen.frisian.istar.R;

// Filters movieList by the text entered in the search dialog

public final class MoviesSearchClickListener implements View.OnClickListener {
    public final MoviesOneActivity activity;
    public final EditText searchText;
    public final Dialog dialog;

    public MoviesSearchClickListener(MoviesOneActivity safeMoviesOneActivity, EditText editText, Dialog searchDialog) {
        this.activity = safeMoviesOneActivity;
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
        // Filter movieList containing search term
        MoviesOneActivity act = this.activity;
        String query = this.searchText.getText().toString();
        Vector<MovieItem2> movieList = MoviesOneActivity.movieList;
        // A query of length zero stops here, after the dialog is already closed, so the current
        // list stays as it was.
        if (query.length() == 0) return;
        MoviesOneActivity.movieList.clear();
        // Both flags are cleared so the activity treats the list as search results rather than
        // history or favourites.
        act.showingHistory = false;
        act.showingFavourites = false;
        java.util.Collection<MovieItem2> liveList = MovieItem2.itemsById.values();
        Iterator it = liveList.iterator();
        while (true) {
            if (!it.hasNext()) break;
            MovieItem2 item = (MovieItem2) it.next();
            // Both sides are lowercased, so "Star" finds "The STARS"; results follow the iteration
            // order of the itemsById values.
            if (item.name.toLowerCase().contains(query.toLowerCase())) {
                MoviesOneActivity.movieList.add(item);
            }
        }
        act.movieAdapter.notifyDataSetChanged();
        // Update UI to show filtered results
        try {
            // The label is set to position 1 of the new size: 12 matches gives
            // updateChannelCount(1, 12), and no matches gives (1, 0).
            act.gridPosition = 1;
            act.totalCount = MoviesOneActivity.movieList.size();
            act.updateChannelCount(act.gridPosition, act.totalCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

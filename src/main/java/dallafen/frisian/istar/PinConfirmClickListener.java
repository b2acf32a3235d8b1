/*
 * Checks the parental PIN typed into a dialog before opening a locked movie category. On a match
 * it points the movies adapter at the category, requests its first page when items are missing,
 * refreshes the list and closes the dialog; otherwise it shows a toast and the dialog stays open.
 */
package dallafen.frisian.istar;

import app.handlers.CategoryItem;
import app.handlers.VodItem;
import app.handlers.AppConstants;

import util.InputValidator;
import util.LogUtil;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public final class PinConfirmClickListener implements View.OnClickListener {
    public final EditText pinInput;
    public final MoviesActivity movies;
    public final CategoryItem categoryItem;
    public final Dialog pinDialog;

    public PinConfirmClickListener(MoviesActivity movies, EditText pinInput, CategoryItem categoryItem, Dialog pinDialog) {
        this.movies = movies;
        this.pinInput = pinInput;
        this.categoryItem = categoryItem;
        this.pinDialog = pinDialog;
    }

    @Override
    public void onClick(View v) {
        // An empty field is rejected before the PIN comparison, so empty input never reaches the
        // match check.
        if (InputValidator.matches(pinInput, "") || InputValidator.isEmpty(pinInput)) {
            Toast.makeText(movies, "Field cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }

        if (InputValidator.matches(pinInput, AppConstants.parentalPin)) {
            if (movies.adapter == null) {
                // The adapter is created on first unlock only; later unlocks reuse it and just
                // swap its category.
                movies.adapter = movies.new VodListAdapter(movies);
            }
            movies.adapter.holder = categoryItem;

            CategoryItem currentCategory = movies.adapter.holder;
            // The "*" category is measured against the global VodItem.itemsById map rather than
            // its own list, and is skipped once marked loaded; e.g. 40 stored items against
            // totalCount 100 triggers a load.
            if (currentCategory.categoryId.equalsIgnoreCase("*") && !currentCategory.loaded) {
                int total = (int) VodItem.itemsById.size();
                if (total < currentCategory.totalCount) {
                    movies.loadChannels(currentCategory, 0, 1);
                }
            } else {
                // Other categories load when no page has been fetched yet or fewer items are held
                // than totalCount, e.g. 20 of 50.
                if (currentCategory.pageNumber == 0 || ((long) currentCategory.loadedItems.size() < currentCategory.totalCount)) {
                    movies.loadChannels(currentCategory, 0, 1);
                }
            }

            movies.adapter.notifyDataSetChanged();
            // setAdapter runs even when this adapter is already attached to the list.
            movies.listView.setAdapter(movies.adapter);

            if (pinDialog.isShowing()) {
                pinDialog.dismiss();
            }
        } else {
            Toast.makeText(movies, "Incorrect Pin", Toast.LENGTH_SHORT).show();
        }
    }
}

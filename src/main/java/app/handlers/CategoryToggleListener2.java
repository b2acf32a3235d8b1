/*
 * Flips a series category between blocked and unblocked when its row is clicked, shows a toast,
 * and records the change in the category database's "seriesptable" table.
 */
package app.handlers;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Toast;

import app.storage.CategoryDatabase;
import dallafen.frisian.istar.HideCatActivity;
import dallafen.frisian.istar.R;

// Toggles block/unblock for tv series categories
public final class CategoryToggleListener2 implements AdapterView.OnItemClickListener {

    public final HideCatActivity activity;
    public final CategoryDatabase blockStore;

    public CategoryToggleListener2(HideCatActivity activity, CategoryDatabase categoryDatabase) {
        this.activity = activity;
        this.blockStore = categoryDatabase;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        try {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cat_checkbox);
            // A checked box means the category is currently shown. Clicking it blocks the category
            // and unchecks the box, while an unchecked box is rechecked and unblocked.
            if (checkBox.isChecked()) {
                Toast.makeText(this.activity, checkBox.getText().toString() +
                        " category is blocked.", Toast.LENGTH_SHORT).show();
                checkBox.setChecked(false);
                // Blocking any single category also unchecks the activity's seriesCheckBox.
                this.activity.seriesCheckBox.setChecked(false);
                // Rows are keyed by AppConstants.categoryPrefix plus the checkbox label, and
                // deleteCategory uses the same key to undo the insert.
                blockStore.insertCategory(AppConstants.categoryPrefix +
                        checkBox.getText().toString(), "seriesptable");
            } else {
                Toast.makeText(this.activity, checkBox.getText().toString() +
                        " category is unblocked.", Toast.LENGTH_SHORT).show();
                checkBox.setChecked(true);
                blockStore.deleteCategory(AppConstants.categoryPrefix +
                        checkBox.getText().toString(), "seriesptable");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

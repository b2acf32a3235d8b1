package app.handlers;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Toast;

import app.storage.CategoryDatabase;
import dallafen.frisian.istar.HideCatActivity;
import dallafen.frisian.istar.R;

/**
 * Toggles a VOD category's blocked state on row click. The key stored in "movieptable" is
 * AppConstants.categoryPrefix plus the checkbox text, so renaming a category orphans its entry.
 */
public final class MovieCategoryToggleListener implements AdapterView.OnItemClickListener {
    public final HideCatActivity activity;
    public final CategoryDatabase store;

    public MovieCategoryToggleListener(HideCatActivity activity, CategoryDatabase store) {
        this.activity = activity;
        this.store = store;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            CheckBox categoryBox = (CheckBox) view.findViewById(R.id.cat_checkbox);
            // Checked means visible, so this click blocks it: unchecks the box, clears vodCheckBox
            // and stores the key. Unchecked reverses this by deleting the key.
            if (categoryBox.isChecked()) {
                Toast.makeText(activity, categoryBox.getText().toString() + " category is blocked.", Toast.LENGTH_SHORT).show();
                categoryBox.setChecked(false);
                activity.vodCheckBox.setChecked(false);
                final CategoryDatabase db = store;
                final String key = AppConstants.categoryPrefix + categoryBox.getText().toString();
                db.insertCategory(key, "movieptable");
            } else {
                Toast.makeText(activity, categoryBox.getText().toString() + " category is unblocked.", Toast.LENGTH_SHORT).show();
                categoryBox.setChecked(true);
                final CategoryDatabase db = store;
                final String key = AppConstants.categoryPrefix + categoryBox.getText().toString();
                db.deleteCategory(key, "movieptable");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

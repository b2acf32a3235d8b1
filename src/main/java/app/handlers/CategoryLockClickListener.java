/*
 * Toggles whether a tapped category is blocked, using the row icon's content description as the
 * stored state: "allowit" means unblocked, and anything else means blocked. Each tap writes the
 * change to CategoryDatabase, swaps the icon and updates the description so the next tap reverses
 * it.
 */
package app.handlers;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.storage.CategoryDatabase;
import dallafen.frisian.istar.HideMobileCatActivity;
import dallafen.frisian.istar.R;

public final class CategoryLockClickListener implements AdapterView.OnItemClickListener {

    public final HideMobileCatActivity activity;
    public final CategoryDatabase categoryStore;

    public CategoryLockClickListener(HideMobileCatActivity activity, CategoryDatabase categoryStore) {
        this.activity = activity;
        this.categoryStore = categoryStore;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Defaults to "allowit" so the unblock branch, which does not assign it, resets the
        // description.
        String result = "allowit";
        try {
            ImageView v2 = view.findViewById(R.id.cat_img);
            TextView tv = view.findViewById(R.id.cat_name);
            if (v2.getContentDescription().equals("allowit")) {
                // now insert the category into db
                Toast.makeText(activity, tv.getText().toString() + " category is blocked.", Toast.LENGTH_SHORT).show();
                // The key is AppConstants.categoryPrefix plus the visible name, so block and
                // unblock must build the same string for the delete to match the insert.
                categoryStore.insertCategory(AppConstants.categoryPrefix + tv.getText().toString(), "movieptable");
                v2.setBackgroundResource(R.drawable.lock_pic);
                result = "lockit";
            } else {
                // now delete the category from db
                Toast.makeText(activity, tv.getText().toString() + " category is unblocked.", Toast.LENGTH_SHORT).show();
                categoryStore.deleteCategory(AppConstants.categoryPrefix + tv.getText().toString(), "movieptable");
                v2.setBackgroundResource(R.drawable.allow_pic);
            }
            v2.setContentDescription(result);
        } catch (Exception exx) {
            exx.printStackTrace();
        }
    }

}

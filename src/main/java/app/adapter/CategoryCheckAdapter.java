/*
 * Shows each category name as a checkbox row whose checked state tells whether the category is
 * allowed in the current mode. Each getView call reloads the restricted list from
 * CategoryDatabase, picking the table by mode. It then binds the row through a view holder cached
 * in the view's tag. A box is unchecked when the prefixed name is in that list, and checked
 * otherwise. The context must be an Activity, because rows are inflated through its layout
 * inflater.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import java.util.Vector;

import app.handlers.AppConstants;
import app.storage.CategoryDatabase;
import dallafen.frisian.istar.R;

public final class CategoryCheckAdapter extends ArrayAdapter<String> {
    public Vector<String> categories;
    public Context context;
    /**
     * Compared case-insensitively with "live", "vod" and "series". It must be non-null. Any other
     * value leaves the restricted list empty, so every box shows checked.
     */
    public String mode;
    public CategoryDatabase lockStore;
    public Vector<String> restricted;
    public int layoutId;

    public CategoryCheckAdapter(Context context, int layoutId, Vector<String> items, String mode) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
        this.context = context;
        this.mode = mode;
        this.lockStore = new CategoryDatabase(context);
        this.restricted = new Vector<>();
        this.categories = items;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Log.d("CatCustomArrayAdapter", "getView: called in manage category...");
        // The list is rebuilt from storage for every row, so a restriction saved elsewhere shows
        // on the next redraw.
        this.restricted.clear();
        if (this.mode.equalsIgnoreCase("live")) {
            this.restricted = this.lockStore.getCategories("catptable");
        }

        if (this.mode.equalsIgnoreCase("vod")) {
            this.restricted = this.lockStore.getCategories("movieptable");
        }

        if (this.mode.equalsIgnoreCase("series")) {
            this.restricted = this.lockStore.getCategories("seriesptable");
        }

        CategoryCheckViewHolder holder;
        if (convertView == null) {
            convertView = ((Activity) this.context).getLayoutInflater().inflate(layoutId, parent, false);
            holder = new CategoryCheckViewHolder();
            // The layout passed in must contain a CheckBox with id cat_checkbox.
            holder.checkBox = convertView.findViewById(R.id.cat_checkbox);

            convertView.setTag(holder);
        } else {
            holder = (CategoryCheckViewHolder) convertView.getTag();
        }

        holder.checkBox.setText(this.categories.get(position));
        // For example, "Sports" is looked up as AppConstants.categoryPrefix followed by "Sports".
        String tmpCatStr = AppConstants.categoryPrefix + (String) this.categories.get(position);
        // Both branches set the state, so a recycled checkbox never keeps the previous row's
        // value.
        if (this.restricted.contains(tmpCatStr)) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(true);
        }

        return convertView;
    }


    public final static class CategoryCheckViewHolder {
        public CheckBox checkBox;
    }
}

/*
 * Lists category names with a lock or allow icon for the current mode, on the fixed
 * text_item24_mobile row layout. Each getView call reloads the restricted list from
 * CategoryDatabase, using the table that matches mode. It then looks up the row's name with
 * AppConstants.categoryPrefix in front. Names found get lock_pic and the content description
 * "lockit"; all others get allow_pic and "allowit". Rows are reused through a view holder kept in
 * the view's tag, and the context must be an Activity to inflate them.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

import app.handlers.AppConstants;
import app.storage.CategoryDatabase;
import dallafen.frisian.istar.R;

public final class CategoryLockAdapter extends ArrayAdapter<String> {
    public Vector<String> categories;
    public Context context;
    /**
     * Matched case-insensitively against "live", "vod" and "series", so it must be non-null. Any
     * other value leaves nothing restricted, and every row shows allow_pic.
     */
    public String mode;
    public CategoryDatabase lockStore;
    public Vector<String> restricted;
    public int layoutId;

    public CategoryLockAdapter(Context context, Vector<String> items, String mode) {
        super(context, R.layout.text_item24_mobile, items);
        this.layoutId = R.layout.text_item24_mobile;
        this.context = context;
        this.mode = mode;
        this.lockStore = new CategoryDatabase(context);
        this.restricted = new Vector<>();
        this.categories = items;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        Log.d("CatCustomArrayAdapter", "getView: called in manage category...");
        // Reloaded for each row, so a lock saved elsewhere shows once the list redraws.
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

        CategoryLockViewHolder holder;
        if (convertView == null) {
            convertView = ((Activity) this.context).getLayoutInflater().inflate(layoutId, parent, false);
            holder = new CategoryLockViewHolder();
            // text_item24_mobile must hold cat_img and cat_name.
            holder.logoView = convertView.findViewById(R.id.cat_img);
            holder.nameView = convertView.findViewById(R.id.cat_name);

            convertView.setTag(holder);
        } else {
            holder = (CategoryLockViewHolder) convertView.getTag();
        }

        holder.nameView.setText(this.categories.get(position));
        String tmpCatStr = AppConstants.categoryPrefix + (String) this.categories.get(position);
        // Both branches set the background and the description, so a recycled row never shows
        // another category's state.
        if (this.restricted.contains(tmpCatStr)) {
            holder.logoView.setBackgroundResource(R.drawable.lock_pic);
            holder.logoView.setContentDescription("lockit");
        } else {
            holder.logoView.setBackgroundResource(R.drawable.allow_pic);
            holder.logoView.setContentDescription("allowit");
        }

        return convertView;
    }

    public final static class CategoryLockViewHolder {
        public ImageView logoView;
        public TextView nameView;
    }
}

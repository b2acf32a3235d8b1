package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Vector;

import dallafen.frisian.istar.R;

/**
 * Category names for a ListView on phones. The screens count their fixed rows before the server
 * categories, and mode is that count: 0 none, 1 Favourites, 2 Favourites and History, 3 All,
 * Favourites and History. Live and catch-up lists (mode 0 and 1) use text_item_live_tv_cat, whose
 * text is cat_name; movie and series lists (mode 2 and 3) use text_item_vod_cat, whose text is
 * label.
 */
public class CategoryAdapter extends ArrayAdapter<String> {
    public Vector<String> categories;
    public Context context;
    public int mode;
    public int layoutId;

    public CategoryAdapter(Context context, List<String> names, int mode) {
        this(context, names, mode, mode, mode >= 2 ? R.layout.text_item_vod_cat : R.layout.text_item_live_tv_cat);
    }

    /** Rows: fixedRows fixed rows (as for mode above), then names, on layoutId. */
    CategoryAdapter(Context context, List<String> names, int mode, int fixedRows, int layoutId) {
        this(context, withFixedRows(context, names, fixedRows), mode, layoutId);
    }

    private CategoryAdapter(Context context, Vector<String> rows, int mode, int layoutId) {
        super(context, layoutId, rows);
        this.categories = rows;
        this.context = context;
        this.mode = mode;
        this.layoutId = layoutId;
    }

    private static Vector<String> withFixedRows(Context context, List<String> names, int fixedRows) {
        Vector<String> rows = new Vector<>();
        if (fixedRows >= 3) {
            rows.add(context.getString(R.string.cat_row_all));
        }
        if (fixedRows >= 1) {
            rows.add(context.getString(R.string.cat_row_favourites));
        }
        if (fixedRows >= 2) {
            rows.add(context.getString(R.string.cat_row_history));
        }
        rows.addAll(names);
        return rows;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(this.layoutId, parent, false);
            holder = new CategoryViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.cat_name);
            if (holder.nameView == null) {
                holder.nameView = (TextView) convertView.findViewById(R.id.label);
            }
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }
        holder.nameView.setText(this.categories.get(position));
        return convertView;
    }

    public final static class CategoryViewHolder {
        public TextView nameView;
    }
}

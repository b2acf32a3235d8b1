/*
 * Shows the name of each Category in the given vector as one text row, on the layout id passed in.
 * Rows are reused through a view holder kept in the view's tag, and the context must be an
 * Activity to inflate them.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Vector;

import model.Category;
import dallafen.frisian.istar.R;

public final class LabelAdapter extends ArrayAdapter<Category> {
    public Context context;
    public Vector<Category> items;
    /**
     * Layout for every row. It must contain a TextView with id label.
     */
    public int layoutId;

    public LabelAdapter(Context context, int layoutId, Vector<Category> items) {
        super(context, layoutId, items);
        this.items = new Vector();
        this.layoutId = layoutId;
        this.context = context;
        this.items = items;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LabelViewHolder holder;
        if (convertView == null) {
            convertView = ((Activity) this.context).getLayoutInflater().inflate(layoutId, parent, false);
            holder = new LabelViewHolder();

            holder.labelView = (TextView)convertView.findViewById(R.id.label);
            convertView.setTag(holder);
        } else {
            holder = (LabelViewHolder)convertView.getTag();
        }

        // items is the same vector given to the ArrayAdapter, so a position indexes both.
        Category label = (Category)this.items.get(position);
        holder.labelView.setText(label.name);
        return convertView;
    }

    public final static class LabelViewHolder {
        public TextView labelView;
    }
}

/*
 * Backs a list for SettingActivity as a plain BaseAdapter. getCount follows the vector's size,
 * while getItem and getItemId return the position itself rather than the label. Each getView
 * inflates a new row and sets its textViewsetting text, so the row layout must contain that
 * TextView.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Vector;

import dallafen.frisian.istar.R;
import dallafen.frisian.istar.SettingActivity;

/**
 * Lists the setting labels from the given vector, one row each, using setting_list_grid_tv (or the
 * row layout a subclass gives).
 */
public class SettingListAdapter extends BaseAdapter {

    /**
     * Static, so every instance uses the inflater set by the most recently constructed adapter.
     */
    public static LayoutInflater inflater = null;
    public SettingActivity activity;
    public Vector<String> items;
    /**
     * Fixed at construction; the two-argument constructor passes setting_list_grid_tv.
     */
    public final int rowLayout;

    public SettingListAdapter(SettingActivity ma, Vector<String> show) {
        this(ma, show, R.layout.setting_list_grid_tv);
    }

    public SettingListAdapter(SettingActivity ma, Vector<String> show, int rowLayout) {
        this.rowLayout = rowLayout;
        activity = ma;
        inflater = (LayoutInflater)ma.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = show;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the boxed position, such as 2 for the third row, not the label string.
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored. It is inflated with no
        // parent, so the root's layout_ attributes are not applied.
        View vi = inflater.inflate(rowLayout, null);
        TextView tv = (TextView) vi.findViewById(R.id.textViewsetting);
        tv.setText(items.get(position));
        return vi;
    }
}

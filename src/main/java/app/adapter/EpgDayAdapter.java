/*
 * Shows one text row per day string on epg_days_row_item. A row is inflated only when no recycled
 * view is passed in; otherwise its cached TextView is reused.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Vector;

import dallafen.frisian.istar.R;

public final class EpgDayAdapter extends ArrayAdapter<String> {
    public Vector<String> days;

    public EpgDayAdapter(Vector<String> days, Context context) {
        super(context, R.layout.epg_days_row_item, days);
        // The same vector backs the ArrayAdapter, so getItem and days.get return the same string
        // for a position.
        this.days = days;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        String day = getItem(position);
        DayViewHolder holder;
        if (convertView == null) {
            holder = new DayViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.epg_days_row_item, parent, false);

            holder.dateView = convertView.findViewById(R.id.day_sql_date);

            convertView.setTag(holder);
        } else {
            holder = (DayViewHolder) convertView.getTag();
        }

        try {
            // A failed bind is caught, leaving a recycled row with its previous text.
            holder.dateView.setText(days.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public static final class DayViewHolder {
        public TextView dateView;
    }
}

package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Vector;

import model.EpgEntry;
import dallafen.frisian.istar.R;

/**
 * Short EPG of the playing channel on phones and tablets: one row per EpgEntry with "start - end"
 * and the title, on text_item_short_epg. The screens refill the Vector they pass and notify.
 */
public class ChannelAdapterTv extends ArrayAdapter<EpgEntry> {
    public Context context;
    public int layoutId;

    public ChannelAdapterTv(Vector<EpgEntry> entries, Context context) {
        this(entries, context, R.layout.text_item_short_epg);
    }

    ChannelAdapterTv(Vector<EpgEntry> entries, Context context, int layoutId) {
        super(context, layoutId, entries);
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EpgViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(this.layoutId, parent, false);
            holder = new EpgViewHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.prog_start_time);
            holder.titleView = (TextView) convertView.findViewById(R.id.prog_name);
            convertView.setTag(holder);
        } else {
            holder = (EpgViewHolder) convertView.getTag();
        }
        EpgEntry entry = getItem(position);
        holder.timeView.setText(entry.startTime + this.context.getString(R.string.to_tvguide) + entry.endTime);
        holder.titleView.setText(entry.title);
        return convertView;
    }

    public final static class EpgViewHolder {
        public TextView timeView;
        public TextView titleView;
    }
}

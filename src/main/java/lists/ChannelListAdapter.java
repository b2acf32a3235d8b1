package lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Vector;

import app.handlers.ChannelRepository;
import model.Channel;
import dallafen.frisian.istar.R;

/**
 * Live channel rows for a ListView on the given layout (text_item_androidtv on TV, text_item7
 * otherwise): number, logo, name, the timeshift clock when timeshift is not "0", and the
 * favourite star when ChannelRepository.favouriteNames holds the channel's name. The adapter wraps
 * the caller's Vector, so refilling it and notifying redraws the list.
 */
public final class ChannelListAdapter extends ArrayAdapter<Channel> {
    public Vector<Channel> channels;
    public Context context;
    public int layoutId;

    public ChannelListAdapter(Context context, int layoutId, Vector<Channel> channels) {
        super(context, layoutId, channels);
        this.context = context;
        this.layoutId = layoutId;
        this.channels = channels;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ChannelViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(this.layoutId, parent, false);
            holder = new ChannelViewHolder();
            holder.numberView = (TextView) convertView.findViewById(R.id.chan_number);
            holder.logoView = (ImageView) convertView.findViewById(R.id.chan_logo);
            holder.nameView = (TextView) convertView.findViewById(R.id.chan_name);
            holder.timeshiftIcon = (ImageView) convertView.findViewById(R.id.timeshift_clock);
            holder.favouriteIcon = (ImageView) convertView.findViewById(R.id.fav_icon);
            convertView.setTag(holder);
        } else {
            holder = (ChannelViewHolder) convertView.getTag();
        }

        Channel channel = this.channels.get(position);
        holder.numberView.setText("" + channel.number);
        holder.nameView.setText(channel.name);
        try {
            if (channel.logo == null || channel.logo.isEmpty()) {
                Glide.with(this.context).load(R.drawable.placefinal2).into(holder.logoView);
            } else {
                Glide.with(this.context).load(channel.logo).placeholder(R.drawable.placefinal2).into(holder.logoView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.timeshiftIcon.setVisibility(channel.timeshift != null && !channel.timeshift.equals("0") ? View.VISIBLE : View.GONE);
        holder.favouriteIcon.setVisibility(ChannelRepository.favouriteNames.contains(channel.name) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public final static class ChannelViewHolder {
        public TextView numberView;
        public ImageView logoView;
        public TextView nameView;
        public ImageView timeshiftIcon;
        public ImageView favouriteIcon;
    }
}

package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Vector;

import model.Channel;
import dallafen.frisian.istar.R;

/**
 * Catch-up channel tiles for a GridView on the given layout (text_catchup_tv, text_catchup_item or
 * text_catchup_mobile): logo and name. The adapter wraps the caller's Vector, so refilling it and
 * notifying redraws the grid.
 */
public final class ChannelGridAdapter extends ArrayAdapter<Channel> {
    public Vector<Channel> channels;
    public Context context;
    public int layoutId;

    public ChannelGridAdapter(Context context, int layoutId, Vector<Channel> channels) {
        super(context, layoutId, channels);
        this.context = context;
        this.layoutId = layoutId;
        this.channels = channels;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ChannelTileHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(this.layoutId, parent, false);
            holder = new ChannelTileHolder();
            holder.logoView = (ImageView) convertView.findViewById(R.id.chan_logo);
            holder.nameView = (TextView) convertView.findViewById(R.id.chan_name);
            convertView.setTag(holder);
        } else {
            holder = (ChannelTileHolder) convertView.getTag();
        }

        Channel channel = this.channels.get(position);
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
        return convertView;
    }

    public final static class ChannelTileHolder {
        public ImageView logoView;
        public TextView nameView;
    }
}

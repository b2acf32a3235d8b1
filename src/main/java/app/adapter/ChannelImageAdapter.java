package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Vector;

import model.Channel;
import dallafen.frisian.istar.R;

/**
 * Same row layout as ChannelItemAdapter, but over Channel items. The vector is shared with the
 * base adapter.
 */
public final class ChannelImageAdapter extends ArrayAdapter<Channel> {
    public Vector<Channel> channels;
    public Context context;
    public int layoutId;

    public ChannelImageAdapter(Context context, Vector channels) {
        super(context, R.layout.text_item49, channels);
        this.channels = new Vector();
        this.layoutId = R.layout.text_item49;
        this.context = context;
        this.channels = channels;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ChannelImageViewHolder holder;
        if (convertView == null) {
            // context must be an Activity or this cast throws.
            convertView = ((Activity) this.context).getLayoutInflater().inflate(this.layoutId, parent, false);
            holder = new ChannelImageViewHolder();

            holder.logoView = (ImageView) convertView.findViewById(R.id.chan_logo);
            holder.nameView = (TextView) convertView.findViewById(R.id.chan_name);

            convertView.setTag(holder);
        } else {
            holder = (ChannelImageViewHolder) convertView.getTag();
        }

        Channel channel = (Channel) this.channels.get(position);
        try {
            // Name and number are separated by two spaces, e.g. "News  12".
            holder.nameView.setText(channel.name +"  "+ channel.number);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // An empty logo uses only placefinal2. A non-empty logo is requested, placefinal2 is
            // passed to placeholder, and then into binds it to the view. A null logo throws; the
            // exception is caught, so the row keeps its text.
            if (channel.logo.isEmpty()) {
                Picasso.with(this.context).load(R.drawable.placefinal2).into(holder.logoView, (Callback) null);
            } else {
                RequestCreator rb = Picasso.with(this.context).load(channel.logo);
                rb.placeholder(R.drawable.placefinal2);
                rb.into(holder.logoView, (Callback) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public final static class ChannelImageViewHolder {
        public ImageView logoView;
        public TextView nameView;
    }
}

/*
 * Fills text_item49 rows, one per Channel in the vector, but binds no channel data. Every row gets
 * an empty name and the placefinal2 drawable through Glide. Rows are reused through a view holder
 * in the view's tag, and the context must be an Activity to inflate them.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Vector;

import model.Channel;
import dallafen.frisian.istar.R;

public final class ChannelLogoAdapter extends ArrayAdapter<Channel> {
    public Vector<Channel> channels;
    public Context context;
    public int layoutId;

    public ChannelLogoAdapter(Context context, Vector channels) {
        super(context, R.layout.text_item49, channels);
        this.channels = new Vector();
        this.layoutId = R.layout.text_item49;
        this.context = context;
        this.channels = channels;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ChannelLogoViewHolder holder;
        if (convertView == null) {
            convertView = ((Activity) this.context).getLayoutInflater().inflate(this.layoutId, parent, false);
            holder = new ChannelLogoViewHolder();

            holder.logoView = (ImageView) convertView.findViewById(R.id.chan_logo);
            holder.nameView = (TextView) convertView.findViewById(R.id.chan_name);

            convertView.setTag(holder);
        } else {
            holder = (ChannelLogoViewHolder) convertView.getTag();
        }

        Channel channel = (Channel) this.channels.get(position);
        try {
            // Cleared on every bind, so a reused row never keeps text.
            holder.nameView.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The same drawable goes to every row. A load error is caught, so the row is still
            // returned.
            Glide.with(this.context).load(R.drawable.placefinal2).into(holder.logoView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public final static class ChannelLogoViewHolder {
        public ImageView logoView;
        public TextView nameView;
    }
}

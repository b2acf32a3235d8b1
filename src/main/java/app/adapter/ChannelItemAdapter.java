/*
 * Each getView call inflates a row or reuses one through the view holder in its tag, then binds
 * the text and the logo in separate try blocks. A failure in one of them therefore still leaves
 * the other bound. The context must be an Activity, because rows are inflated through its layout
 * inflater.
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

/**
 * Channel rows on text_item49 showing name, number and logo. The Channel vector is shared with
 * the base adapter.
 */
public final class ChannelItemAdapter extends ArrayAdapter<Channel> {
    public Vector<Channel> channels;
    public Context context;
    public int layoutId;

    public ChannelItemAdapter(Context context, Vector channels) {
        super(context, R.layout.text_item49, channels);
        this.channels = new Vector();
        this.layoutId = R.layout.text_item49;
        this.context = context;
        this.channels = channels;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ChannelItemViewHolder holder;
        if (convertView == null) {
            // text_item49 must contain chan_logo and chan_name.
            convertView = ((Activity) this.context).getLayoutInflater().inflate(this.layoutId, parent, false);
            holder = new ChannelItemViewHolder();

            holder.logoView = (ImageView) convertView.findViewById(R.id.chan_logo);
            holder.nameView = (TextView) convertView.findViewById(R.id.chan_name);

            convertView.setTag(holder);
        } else {
            holder = (ChannelItemViewHolder) convertView.getTag();
        }

        Channel channel = (Channel) this.channels.get(position);
        try {
            // Name and number are joined by two spaces, so "News" and 5 give "News  5". A null
            // field prints as "null".
            holder.nameView.setText(channel.name +"  "+ channel.number);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // An empty logo binds placefinal2 directly; a non-empty one shows placefinal2 until
            // the image arrives. A null logo throws here and is caught, so no new load starts for
            // this row's image.
            if (channel.logo.isEmpty()) {
                Glide.with(context).load(R.drawable.placefinal2).into(holder.logoView);
            } else {
                Glide.with(context).load(channel.logo).placeholder(R.drawable.placefinal2).into(holder.logoView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        channel.timeshift.equals("0");

        return convertView;
    }

    public final static class ChannelItemViewHolder {
        public ImageView logoView;
        public TextView nameView;
    }
}

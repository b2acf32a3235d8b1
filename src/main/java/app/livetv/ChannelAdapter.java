/*
 * Shows channels in a RecyclerView, one row per Channel with its logo, name, number, a favourite
 * mark and a timeshift clock. Rows use the TV layout when HomeActivity.isTvDevice reports a TV for
 * the stored UiModeManager and layout mode, and the standard layout otherwise. Favourite marks
 * come from the static ChannelRepository.favouriteNames, matched by channel name. The
 * FavouriteStore made in the constructor only decides whether marks are shown at all.
 */
package app.livetv;

import android.app.UiModeManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import model.Channel;

import java.util.List;
import java.util.Vector;

import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.R;

import app.handlers.ChannelRepository;

import app.storage.FavouriteStore;

public final class ChannelAdapter extends RecyclerView.Adapter {

    public List<Channel> channels;

    public Context context;
    public FavouriteStore favorites;

    public UiModeManager uiModeManager;

    public int layoutMode;

    /**
     * Caches the five child views of a row once per inflated layout, so both row layouts must
     * contain these ids.
     */
    public final class ChannelViewHolder extends RecyclerView.ViewHolder {
        public ImageView favoriteIcon;
        public ImageView logo;
        public TextView nameText;
        public TextView numberText;
        public ImageView timeshiftIcon;

        public ChannelViewHolder(View view) {
            super(view);
            this.logo = (ImageView) view.findViewById(R.id.chan_logo);
            this.nameText = (TextView) view.findViewById(R.id.chan_name);
            this.numberText = (TextView) view.findViewById(R.id.chan_number);
            this.timeshiftIcon = (ImageView) view.findViewById(R.id.timeshift_clock);
            this.favoriteIcon = (ImageView) view.findViewById(R.id.fav_icon);
        }
    }

    public ChannelAdapter(Context context, List<Channel> channelList, UiModeManager uiModeManager, int layoutMode) {
        this.channels = channelList;
        this.context = context;
        // Each adapter gets its own FavouriteStore built from the given context.
        this.favorites = new FavouriteStore(context);
        this.uiModeManager = uiModeManager;
        this.layoutMode = layoutMode;
    }

    @Override
    public final int getItemCount() {
        // The channel list must not be null, since its current size is read on every call.
        return this.channels.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflateView;
        if (HomeActivity.isTvDevice(this.uiModeManager, this.layoutMode)) {
            inflateView = LayoutInflater.from(this.context).inflate(R.layout.text_item_live_tv_channels_tv1, parent, false);
        } else {
            inflateView = LayoutInflater.from(this.context).inflate(R.layout.text_item_live_tv_channels, parent, false);
        }
        return new ChannelViewHolder(inflateView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
        try {
            Channel channelItem = this.channels.get(position);
            channelViewHolder.nameText.setText(channelItem.name);
            channelViewHolder.numberText.setText("" + channelItem.number);
            // The logo, favourite and timeshift steps each have their own catch, so a failure in
            // one still lets the rest of the row be bound. An empty logo loads the placeholder
            // drawable directly. Otherwise the logo URL is loaded, with that drawable shown until
            // the image arrives.
            try {
                (channelItem.logo.isEmpty()
                        ? Glide.with(this.context).load(Integer.valueOf(R.drawable.placefinal2))
                        : (RequestBuilder) Glide.with(this.context).load(channelItem.logo).placeholder(R.drawable.placefinal2))
                        .into(channelViewHolder.logo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (this.favorites != null) {
                    Vector<String> favouriteNames = ChannelRepository.favouriteNames;
                    // A name found in the list shows the icon, while a null or empty list, or a
                    // name not in it, hides it. Because matching is by name, two channels sharing
                    // a name are marked together.
                    if (favouriteNames != null && !favouriteNames.isEmpty() && ChannelRepository.favouriteNames.contains(channelItem.name)) {
                        channelViewHolder.favoriteIcon.setVisibility(View.VISIBLE);
                    } else {
                        channelViewHolder.favoriteIcon.setVisibility(View.GONE);
                    }
                } else {
                    channelViewHolder.favoriteIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Timeshift is compared as text, so any value other than "0", such as "1" or "3",
                // shows the clock.
                if (!channelItem.timeshift.equals("0")) {
                    channelViewHolder.timeshiftIcon.setVisibility(View.VISIBLE);
                } else {
                    channelViewHolder.timeshiftIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Adds or removes the normal VLC player's current channel in its static favouriteStore under the
 * prefixed channel name. When showingFavourites is true, the click removes the entry. It then
 * rebuilds the channel list and ChannelRepository.favouriteNames from the store's prefixed entries
 * before telling programAdapter to redraw. In other categories it toggles the entry and calls
 * refreshFavourites. The button label and a toast reflect the result.
 */
package app.livetv.player;

import android.view.View;
import android.widget.Toast;

import java.util.Iterator;

import dallafen.frisian.istar.LiveTv.M3uTvBoxVlcNormalTvPlayerActivity;
import dallafen.frisian.istar.R;

import app.handlers.ChannelRepository;
import app.handlers.AppConstants;
import model.Channel;

public final class VlcNormalFavouriteClickListener implements View.OnClickListener {
    /**
     * The normal VLC player activity; this listener reads and changes its public fields directly.
     */
    public final M3uTvBoxVlcNormalTvPlayerActivity activity;

    public VlcNormalFavouriteClickListener(M3uTvBoxVlcNormalTvPlayerActivity player) {
        this.activity = player;
    }

    @Override
    public final void onClick(View view) {

        // A thrown exception is only printed, and whatever changes were made before it remain in
        // place.
        try {
            if (this.activity.currentChannel != null) {
                // Inside the favourites view a click only removes; it never adds.
                if (this.activity.showingFavourites) {
                    this.activity.favouriteButton.setText(this.activity.getResources().getString(R.string.remove_from_favourites));
                    M3uTvBoxVlcNormalTvPlayerActivity.favouriteStore.removeFavourite(AppConstants.favouritePrefix + this.activity.currentChannel.name);
                    this.activity.channels.clear();
                    // ChannelRepository.favouriteNames stays index-aligned with channels: both are
                    // cleared here, and one name is added for each channel below.
                    ChannelRepository.favouriteNames.clear();
                    // Keys lacking the prefix are ignored, and the rest are stripped of it and
                    // resolved through channelsById. For example, P + "Movies" resolves "Movies",
                    // and unresolved names are dropped.
                    Iterator it = M3uTvBoxVlcNormalTvPlayerActivity.favouriteStore.getFavourites().iterator();
                    while (it.hasNext()) {
                        String chan = (String) it.next();
                        if (chan.startsWith(AppConstants.favouritePrefix)) {
                            if (Channel.channelsById.get(chan.substring(AppConstants.favouritePrefix.length())) != null) {
                                this.activity.channels.add(Channel.channelsById.get(chan.substring(AppConstants.favouritePrefix.length())));
                                ChannelRepository.favouriteNames.add(Channel.channelsById.get(chan.substring(AppConstants.favouritePrefix.length())).name);
                            }
                        }
                    }
                    // This list is backed by programAdapter rather than a channel adapter, so that
                    // adapter is the one notified after the rebuild.
                    this.activity.programAdapter.notifyDataSetChanged();
                    this.activity.channelList.invalidate();
                    this.activity.categoryList.clearFocus();
                    Toast.makeText(this.activity.getBaseContext(), "" + this.activity.getResources().getString(R.string.removed_from_favourites), Toast.LENGTH_LONG).show();
                    return;
                }
                // The exact prefixed key decides the direction: present means remove and show the
                // add label, absent means add and show the remove label.
                if (M3uTvBoxVlcNormalTvPlayerActivity.favouriteStore.getFavourites().contains(AppConstants.favouritePrefix + this.activity.currentChannel.name)) {
                    M3uTvBoxVlcNormalTvPlayerActivity.favouriteStore.removeFavourite(AppConstants.favouritePrefix + this.activity.currentChannel.name);
                    this.activity.favouriteButton.setText(this.activity.getResources().getString(R.string.add_to_favourite));
                    Toast.makeText(this.activity.getBaseContext(), "" + this.activity.getResources().getString(R.string.removed_from_favourites), Toast.LENGTH_LONG).show();
                } else {
                    M3uTvBoxVlcNormalTvPlayerActivity.favouriteStore.addFavourite(AppConstants.favouritePrefix + this.activity.currentChannel.name);
                    this.activity.favouriteButton.setText(this.activity.getResources().getString(R.string.remove_from_favourites));
                    Toast.makeText(this.activity.getBaseContext(), "" + this.activity.getResources().getString(R.string.added_to_favourites), Toast.LENGTH_LONG).show();
                }
                // This is reached only from the toggle path, because the favourites-view branch
                // returns before it.
                this.activity.refreshFavourites("yes");
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }


}

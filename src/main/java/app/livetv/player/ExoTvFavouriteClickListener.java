/*
 * Toggles whether the activity's current channel is a favourite when its button is clicked. The
 * change is made in the activity's static favouriteStore. In favourites mode the channel is
 * removed and the displayed channelList and ChannelRepository.favouriteNames are rebuilt from what
 * the store still holds. Otherwise the store is checked for the key, which is removed if present
 * and added if not, and then the activity's refreshFavouriteNames("yes") runs. Any exception is
 * caught and printed, so a click never throws to the view.
 */
package app.livetv.player;

import android.view.View;
import android.widget.Toast;

import java.util.Objects;
import java.util.Vector;

import dallafen.frisian.istar.LiveTv.M3uTvBoxExoTvPlayerActivity;
import dallafen.frisian.istar.R;

import app.handlers.ChannelRepository;
import app.handlers.AppConstants;
import model.Channel;

/**
 * Keeps no state of its own. It reads and changes fields of the activity it was built with, and
 * the static stores.
 */
public final class ExoTvFavouriteClickListener implements View.OnClickListener {
    public final M3uTvBoxExoTvPlayerActivity activity;

    public ExoTvFavouriteClickListener(M3uTvBoxExoTvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        try {
            // With no channel selected the click does nothing.
            if (this.activity.currentChannel != null) {
                // In favourites mode the list on screen is the favourites, so removing the channel
                // also means rebuilding that list.
                if (this.activity.favouritesMode) {
                    this.activity.favouriteButton.setText(this.activity.getResources().getString(R.string.remove_from_favourites));

                    // The key is the prefix and the channel name. Every add, contains and remove below uses this
                    // same key.
                    M3uTvBoxExoTvPlayerActivity.favouriteStore.removeFavourite(AppConstants.favouritePrefix + this.activity.currentChannel.name);
                    // Both lists are cleared before the loop so that they refill together.
                    this.activity.channelList.clear();
                    ChannelRepository.favouriteNames.clear();

                    // Keys without the prefix, and keys whose name is not in channelsById, are
                    // skipped. For example, with prefix P and stored keys P+"News" and P+"Old",
                    // where only "News" is in channelsById, channelList becomes [News] and
                    // favouriteNames ["News"].
                    for (String id : M3uTvBoxExoTvPlayerActivity.favouriteStore.getFavourites()) {
                        if (id.startsWith(AppConstants.favouritePrefix) && Channel.channelsById.get(id.substring(AppConstants.favouritePrefix.length())) != null) {
                            this.activity.channelList.add(Channel.channelsById.get(id.substring(AppConstants.favouritePrefix.length())));
                            Vector<String> vector = ChannelRepository.favouriteNames;

                            Objects.requireNonNull(Channel.channelsById.get(id.substring(AppConstants.favouritePrefix.length())));
                            // One name per added channel keeps favouriteNames as long as
                            // channelList.
                            vector.add(Channel.channelsById.get(id.substring(AppConstants.favouritePrefix.length())).name);
                        }
                    }

                    // The adapter is told after the loop, so the view redraws once from the
                    // rebuilt channelList.
                    this.activity.channelAdapter.notifyDataSetChanged();
                    this.activity.chanList.invalidate();
                    this.activity.catList.clearFocus();

                    Toast.makeText(this.activity.getBaseContext(), "" + this.activity.getResources().getString(R.string.removed_from_favourites), Toast.LENGTH_LONG).show();

                } else if (M3uTvBoxExoTvPlayerActivity.favouriteStore.getFavourites().contains(AppConstants.favouritePrefix + this.activity.currentChannel.name)) {
                    M3uTvBoxExoTvPlayerActivity.favouriteStore.removeFavourite(AppConstants.favouritePrefix + this.activity.currentChannel.name);
                    this.activity.favouriteButton.setText(this.activity.getResources().getString(R.string.add_to_favourite));

                    Toast.makeText(this.activity.getBaseContext(), "" + this.activity.getResources().getString(R.string.removed_from_favourites), Toast.LENGTH_LONG).show();
                    // The store has changed, so the activity is asked to refresh its favourite
                    // names.
                    this.activity.refreshFavouriteNames("yes");

                } else {
                    M3uTvBoxExoTvPlayerActivity.favouriteStore.addFavourite(AppConstants.favouritePrefix + this.activity.currentChannel.name);
                    this.activity.favouriteButton.setText(this.activity.getResources().getString(R.string.remove_from_favourites));

                    Toast.makeText(this.activity.getBaseContext(), "" + this.activity.getResources().getString(R.string.added_to_favourites), Toast.LENGTH_LONG).show();
                    this.activity.refreshFavouriteNames("yes");

                }
            }
        } catch (Exception e) {
            // Failures are only printed. No Toast or button change is reverted.
            e.printStackTrace();
        }
    }
}

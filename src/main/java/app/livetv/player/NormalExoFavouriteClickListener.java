/*
 * Toggles whether the current channel is a favourite in the normal Exo activity, using its static
 * favouriteStore. In favourite mode the channel is removed and the displayed channels and
 * ChannelRepository.favouriteNames are rebuilt from the remaining keys. Otherwise the key is
 * removed if it is stored and added if it is not, and then refreshFavouriteNames("yes") runs. All
 * exceptions are caught and printed.
 */
package app.livetv.player;

import android.view.View;
import android.widget.Toast;

import java.util.Objects;
import java.util.Vector;

import dallafen.frisian.istar.LiveTv.M3uTvBoxExoNormalTvPlayerActivity;
import dallafen.frisian.istar.R;

import app.handlers.ChannelRepository;
import app.handlers.AppConstants;
import model.Channel;

public final class NormalExoFavouriteClickListener implements View.OnClickListener {
    /**
     * The activity whose button, lists and adapter this listener updates.
     */
    public final M3uTvBoxExoNormalTvPlayerActivity activity;

    public NormalExoFavouriteClickListener(M3uTvBoxExoNormalTvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        try {
            // With no current channel the click has no effect.
            if (this.activity.currentChannel != null) {
                // Favourite mode shows the favourites list, so a removal also has to rebuild it.
                if (this.activity.isFavouriteMode) {
                    this.activity.favouriteButton.setText(this.activity.getResources().getString(R.string.remove_from_favourites));

                    // The key is the prefix and the channel name. Add, contains and remove in all three branches
                    // use this same key.
                    M3uTvBoxExoNormalTvPlayerActivity.favouriteStore.removeFavourite(AppConstants.favouritePrefix + this.activity.currentChannel.name);
                    // Both lists are cleared before refilling so that they stay aligned.
                    this.activity.channels.clear();
                    ChannelRepository.favouriteNames.clear();

                    // Keys without the prefix, or naming no known channel, are skipped. For
                    // example, with keys P+"Sport" and P+"Lost", where only "Sport" is known,
                    // channels becomes [Sport].
                    for (String id : M3uTvBoxExoNormalTvPlayerActivity.favouriteStore.getFavourites()) {
                        if (id.startsWith(AppConstants.favouritePrefix) && Channel.channelsById.get(id.substring(AppConstants.favouritePrefix.length())) != null) {
                            this.activity.channels.add(Channel.channelsById.get(id.substring(AppConstants.favouritePrefix.length())));
                            Vector<String> vector = ChannelRepository.favouriteNames;

                            Objects.requireNonNull(Channel.channelsById.get(id.substring(AppConstants.favouritePrefix.length())));
                            // One name is added per channel added, so favouriteNames stays
                            // as long as channels.
                            vector.add(Channel.channelsById.get(id.substring(AppConstants.favouritePrefix.length())).name);
                        }
                    }

                    // The adapter is notified after the rebuild so that channelList redraws from
                    // channels.
                    this.activity.channelAdapter.notifyDataSetChanged();
                    this.activity.channelList.invalidate();
                    this.activity.categoryList.clearFocus();

                    Toast.makeText(this.activity.getBaseContext(), "" + this.activity.getResources().getString(R.string.removed_from_favourites), Toast.LENGTH_LONG).show();

                } else if (M3uTvBoxExoNormalTvPlayerActivity.favouriteStore.getFavourites().contains(AppConstants.favouritePrefix + this.activity.currentChannel.name)) {

                    // The key is stored, so this click removes it and the button offers adding it.
                    M3uTvBoxExoNormalTvPlayerActivity.favouriteStore.removeFavourite(AppConstants.favouritePrefix + this.activity.currentChannel.name);
                    this.activity.favouriteButton.setText(this.activity.getResources().getString(R.string.add_to_favourite));

                    Toast.makeText(this.activity.getBaseContext(), "" + this.activity.getResources().getString(R.string.removed_from_favourites), Toast.LENGTH_LONG).show();
                    this.activity.refreshFavouriteNames("yes");

                } else {

                    // The key is missing, so it is added and the button offers removing it.
                    M3uTvBoxExoNormalTvPlayerActivity.favouriteStore.addFavourite(AppConstants.favouritePrefix + this.activity.currentChannel.name);
                    this.activity.favouriteButton.setText(this.activity.getResources().getString(R.string.remove_from_favourites));

                    Toast.makeText(this.activity.getBaseContext(), "" + this.activity.getResources().getString(R.string.added_to_favourites), Toast.LENGTH_LONG).show();
                    this.activity.refreshFavouriteNames("yes");

                }
            }
        } catch (Exception e) {
            // Failures are printed only, and the click never throws.
            e.printStackTrace();
        }
    }
}

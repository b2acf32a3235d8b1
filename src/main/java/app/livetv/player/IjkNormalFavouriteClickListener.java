/*
 * Toggles whether the current channel is a favourite in the IJK player activity, using its static
 * favouritesStore. With favourites selected, the channel is removed and the activity's channels
 * and ChannelRepository.favouriteNames are rebuilt from the store, and the method returns early.
 * Otherwise the store is checked for the key, which is removed if present and added if not, and
 * updateFavouriteChNameList("yes") follows. The key is always AppConstants.favouritePrefix
 * followed by the channel name. Exceptions are caught and printed.
 */
package app.livetv.player;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.util.Objects;
import java.util.Vector;

import dallafen.frisian.istar.LiveTv.M3uTvBoxIjkNormalTvPlayerActivity;
import dallafen.frisian.istar.R;

import app.handlers.ChannelRepository;
import app.handlers.AppConstants;
import app.storage.FavouriteStore;
import model.Channel;

public final class IjkNormalFavouriteClickListener implements View.OnClickListener {
    /**
     * The activity whose fields and lists this listener reads and changes.
     */
    public final M3uTvBoxIjkNormalTvPlayerActivity activity;

    public IjkNormalFavouriteClickListener(M3uTvBoxIjkNormalTvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        try {
            // A click with no current channel is ignored.
            if (this.activity.currentChannel != null) {
                // When the favourites list is on screen, removing the channel must also rebuild
                // that list.
                if (this.activity.favouritesSelected) {
                    this.activity.favouriteButton.setText(this.activity.getResources().getString(R.string.remove_from_favourites));
                    FavouriteStore store = M3uTvBoxIjkNormalTvPlayerActivity.favouritesStore;
                    // The key is the prefix and the channel name. The contains, remove and add calls below build
                    // this same key.
                    store.removeFavourite(AppConstants.favouritePrefix + this.activity.currentChannel.name);
                    // Both lists are emptied first so that the loop refills them in step.
                    this.activity.channels.clear();
                    ChannelRepository.favouriteNames.clear();
                    // Only keys with the prefix whose name maps to a channel are kept. For
                    // example, with keys P+"A", P+"B" and "X", where only "A" is known, channels
                    // becomes [A] and favouriteNames ["A"].
                    for (String key : M3uTvBoxIjkNormalTvPlayerActivity.favouritesStore.getFavourites()) {
                        if (key.startsWith(AppConstants.favouritePrefix) && Channel.channelsById.get(key.substring(AppConstants.favouritePrefix.length())) != null) {
                            this.activity.channels.add(Channel.channelsById.get(key.substring(AppConstants.favouritePrefix.length())));
                            Vector<String> vector = ChannelRepository.favouriteNames;
                            Objects.requireNonNull(Channel.channelsById.get(key.substring(AppConstants.favouritePrefix.length())));
                            // One name per added channel keeps favouriteNames the same
                            // length as channels.
                            vector.add(Channel.channelsById.get(key.substring(AppConstants.favouritePrefix.length())).name);
                        }
                    }
                    // The adapter is notified once, after the rebuild, so the list view redraws
                    // from channels.
                    this.activity.channelAdapter.notifyDataSetChanged();
                    this.activity.channelList.invalidate();
                    this.activity.categoryList.clearFocus();
                    Context baseContext = this.activity.getBaseContext();
                    StringBuilder sb = new StringBuilder();
                    sb.append(this.activity.getResources().getString(R.string.removed_from_favourites));
                    Toast.makeText(baseContext, sb.toString(), Toast.LENGTH_LONG).show();
                    // The return keeps the favourites-mode path from also running the toggle
                    // below.
                    return;
                }
                // Outside favourites mode, the current stored keys decide whether this click
                // removes or adds.
                Vector<String> favouriteData = M3uTvBoxIjkNormalTvPlayerActivity.favouritesStore.getFavourites();
                StringBuilder favouriteKey = new StringBuilder();
                favouriteKey.append(AppConstants.favouritePrefix).append(this.activity.currentChannel.name);
                // Found means the channel is a favourite. It is removed and the button changes to
                // offer adding it again.
                if (favouriteData.contains(favouriteKey.toString())) {
                    FavouriteStore store = M3uTvBoxIjkNormalTvPlayerActivity.favouritesStore;
                    StringBuilder favoriteTagData = new StringBuilder();
                    favoriteTagData.append(AppConstants.favouritePrefix).append(this.activity.currentChannel.name);
                    store.removeFavourite(favoriteTagData.toString());
                    this.activity.favouriteButton.setText(this.activity.getResources().getString(R.string.add_to_favourite));
                    Context baseContext = this.activity.getBaseContext();
                    StringBuilder sb = new StringBuilder();
                    sb.append(this.activity.getResources().getString(R.string.removed_from_favourites));
                    Toast.makeText(baseContext, sb.toString(), Toast.LENGTH_LONG).show();
                    // The stored keys changed, so the activity is asked to update its favourite
                    // channel names.
                    this.activity.updateFavouriteChNameList("yes");
                } else {
                    FavouriteStore store = M3uTvBoxIjkNormalTvPlayerActivity.favouritesStore;
                    StringBuilder theFavoriteData = new StringBuilder();
                    theFavoriteData.append(AppConstants.favouritePrefix).append(this.activity.currentChannel.name);
                    // Not found means the channel is added under the same key that the contains
                    // check used.
                    store.addFavourite(theFavoriteData.toString());
                    this.activity.favouriteButton.setText(this.activity.getResources().getString(R.string.remove_from_favourites));
                    Context baseContext = this.activity.getBaseContext();
                    StringBuilder sb = new StringBuilder();
                    sb.append(this.activity.getResources().getString(R.string.added_to_favourites));
                    Toast.makeText(baseContext, sb.toString(), Toast.LENGTH_LONG).show();
                    this.activity.updateFavouriteChNameList("yes");
                }
            }
        } catch (Exception e) {
            // Errors are printed only. Steps already done, such as a cleared list, are not undone.
            e.printStackTrace();
        }
    }
}

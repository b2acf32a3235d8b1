package app.handlers;

import android.app.Dialog;
import android.view.View;

import model.Channel;
import dallafen.frisian.istar.TvBoxExoNormalTvPlayerActivity;

// Removes the current entry from the live history and reloads the History list

public final class TvPlayerRefreshClickListener implements View.OnClickListener {
    public final TvBoxExoNormalTvPlayerActivity activity;
    public final Dialog dialog;

    public TvPlayerRefreshClickListener(TvBoxExoNormalTvPlayerActivity tvPlayerActivity, Dialog catDialog) {
        this.activity = tvPlayerActivity;
        this.dialog = catDialog;
    }

    @Override
    public final void onClick(View v) {
        // An exception anywhere below skips the remaining steps, leaving the dialog open.
        try {
            // Remove the current entry from the live history DB
            this.activity.historyDb.removeLiveHistory(AppConstants.favouritePrefix + this.activity.lastQuery);
            // The list is rebuilt from the database after the removal, so the removed entry no
            // longer appears.
            this.activity.channels.clear();
            java.util.Vector<String> favs = this.activity.historyDb.getLiveHistory();
            // Loop backwards, adding the channels of all entries starting with the key prefix
            int i = favs.size();
            while (true) {
                // Pre-decrement starts at size-1 and stops after index 0, so channels ends up in
                // reverse of the stored order; an empty vector adds nothing.
                if (--i < 0) break;
                String fav = favs.get(i);
                if (fav.startsWith(AppConstants.favouritePrefix)) {
                    // History entry — look up the channel by the rest of the entry
                    Channel existing = this.activity.currentChannel;
                    // Entries whose name has no match in channelMap are skipped, so stale
                    // favourites never add null channels.
                    if (Channel.channelsById.get(fav.substring(AppConstants.favouritePrefix.length())) != null) {
                        // Get channel from HashMap and add
                        this.activity.channels.add(Channel.channelsById.get(fav.substring(AppConstants.favouritePrefix.length())));
                    }
                }
            }
            this.activity.channelAdapter.notifyDataSetChanged();
            this.activity.channelList.invalidate();
            // Selection goes back to the first row because the rebuilt list may be shorter than
            // before.
            this.activity.channelList.setSelectedPosition(0);
            try {
                this.activity.channelCount = this.activity.channels.size();
                if (this.activity.channelCountText != null) {
                    // Only the total changes here; channelPosition keeps its previous value.
                    this.activity.channelCountText.setText(this.activity.channelPosition + " / " + this.activity.channelCount);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

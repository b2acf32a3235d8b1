package app.handlers;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import dallafen.frisian.istar.R;
import dallafen.frisian.istar.TvBoxExoNormalTvPlayerActivity;

/**
 * Okay of the "remove from favourites" dialog on the Favourite list of the TV-box live screen:
 * removes favouritePrefix + lastQuery from the store and shows the Favourite list again.
 */
public final class FavouriteRemoveClickListener implements View.OnClickListener {
    public final TvBoxExoNormalTvPlayerActivity activity;
    public final Dialog dialog;

    public FavouriteRemoveClickListener(TvBoxExoNormalTvPlayerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        try {
            activity.favouritesDb.removeFavourite(AppConstants.favouritePrefix + activity.lastQuery);
            // Refills channels and favouriteNames from the store and refreshes the list.
            TvBoxExoNormalTvPlayerActivity.loadFavourites(activity);
            activity.channelCount = activity.channels.size();
            if (activity.channelCountText != null) {
                activity.channelCountText.setText("(" + activity.channelPosition + " / " + activity.channelCount + ")");
            }
            Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.removed_from_favourites), Toast.LENGTH_LONG).show();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

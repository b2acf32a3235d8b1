/*
 * Click handler that toggles the current channel in the favourites store. The key is
 * AppConstants.favouritePrefix followed by the activity's lastQuery. The key is removed if already
 * listed and added otherwise, with a toast in each case. After either branch it calls the
 * activity's updateFavouriteNames with "yes" and dismisses the dialog if it is still showing.
 */
package app.handlers;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import dallafen.frisian.istar.R;
import dallafen.frisian.istar.TvBoxExoNormalTvPlayerActivity;

public final class FavouriteToggleListener implements View.OnClickListener {
   public final Dialog dialog;
   public final TvBoxExoNormalTvPlayerActivity activity;

   @Override
   public void onClick(final View view) {
      try {
         // The lookup, remove and add calls each build the key from the same two fields, so they
         // always agree on which entry is meant.
         if (this.activity.favouritesDb.getFavourites().contains(AppConstants.favouritePrefix + this.activity.lastQuery)) {
            this.activity.favouritesDb.removeFavourite(AppConstants.favouritePrefix + this.activity.lastQuery);
            Toast.makeText(this.activity.getBaseContext(), this.activity.getResources().getString(R.string.removed_from_favourites), Toast.LENGTH_LONG).show();
         } else {
            Log.d("Robin", "channel is added to Db " + AppConstants.favouritePrefix.length() + " " + AppConstants.favouritePrefix + this.activity.lastQuery);
            this.activity.favouritesDb.addFavourite(AppConstants.favouritePrefix + this.activity.lastQuery);
            Toast.makeText(this.activity.getBaseContext(), this.activity.getResources().getString(R.string.added_to_favourites), Toast.LENGTH_LONG).show();
         }

         this.activity.updateFavouriteNames("yes");
         if (this.dialog.isShowing()) {
            this.dialog.dismiss();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public FavouriteToggleListener(final TvBoxExoNormalTvPlayerActivity activity, final Dialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }
}

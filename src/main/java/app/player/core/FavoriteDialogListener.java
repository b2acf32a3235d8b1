/*
 * Handles a long press on a channel row by offering, in a small confirm dialog built on the player
 * activity, to add the channel to favourites or remove it from favourites or recents. The
 * activity's category, its mode flags and its favourites store choose the wording and which click
 * listener the OK button gets. The channel name is written to the activity's lastQuery before the
 * dialog appears.
 */
package app.player.core;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import dallafen.frisian.istar.DialogDismissClickListener;
import dallafen.frisian.istar.R;
import dallafen.frisian.istar.TvBoxExoNormalTvPlayerActivity;

import app.handlers.AppConstants;
import app.handlers.TvPlayerRefreshClickListener;
import app.handlers.FavouriteRemoveClickListener;
import app.handlers.FavouriteToggleListener;
import app.livetv.ItemClickSupport;
import model.Channel;

/**
 * Long click on a channel row of the TV-box live screen: target is the player activity.
 */
public final class FavoriteDialogListener implements ItemClickSupport.ItemLongClickListener {

    /**
     * Cast on every long click before the try below, so a target that is not the player activity
     * throws ClassCastException out of onItemLongClick.
     */
    public final Object target;

    public FavoriteDialogListener(Object target) {
        this.target = target;
    }

    @Override
    public void onItemLongClick(int position) {
        TvBoxExoNormalTvPlayerActivity playerActivity = (TvBoxExoNormalTvPlayerActivity) target;
        int screenHeight = TvBoxExoNormalTvPlayerActivity.screenHeight;
        // Any exception past this point, such as channels.get failing for a position outside the
        // list, is only printed, and no dialog appears.
        try {
            // An adult category (isAdultCategory) only shows a toast, and no dialog opens.
            if (playerActivity.isAdultCategory(playerActivity.categoryName)) {
                Toast.makeText(playerActivity, playerActivity.getResources().getString(R.string.cannot_add_to_fav), Toast.LENGTH_SHORT).show();
            } else {
                Channel item = playerActivity.channels.get(position);
                // A null entry in the channel list is skipped without any message.
                if (item != null) {
                    // Stored before any view is built because each branch's title text reads the
                    // name back from this activity field.
                    playerActivity.lastQuery = item.name;
                    Dialog dialog = new Dialog(playerActivity);
                    LayoutInflater inflater = playerActivity.getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.app_fav_dialog, null);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(dialogView);
                    // A failure to clear the window background is printed but does not stop the
                    // dialog.
                    try {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    TextView popupTitleText = (TextView) dialogView.findViewById(R.id.fav_text);
                    Button okButton = (Button) dialogView.findViewById(R.id.dialog_okay);
                    Button noButton = (Button) dialogView.findViewById(R.id.dialog_cancel);
                    // Branch order matters: recents mode wins over favourites mode, and the
                    // favourites store is checked only when neither flag is on. For example, with
                    // both flags set, the recents text and TvPlayerRefreshClickListener are used.
                    if (playerActivity.historyMode) {
                        okButton.setText(playerActivity.getResources().getString(R.string.remove));
                        popupTitleText.setText(playerActivity.getResources().getString(R.string.do_you_want_to_remove_channels) + playerActivity.lastQuery + playerActivity.getResources().getString(R.string.from_recents));
                        // The back key and outside touches do not dismiss the dialog; the two
                        // buttons carry the handling.
                        dialog.setCancelable(false);
                        okButton.setOnClickListener(new TvPlayerRefreshClickListener(playerActivity, dialog));
                        noButton.setOnClickListener(new DialogDismissClickListener(dialog));
                    } else if (playerActivity.favouriteMode) {
                        okButton.setText(playerActivity.getResources().getString(R.string.remove));
                        popupTitleText.setText(playerActivity.getResources().getString(R.string.do_you_want_to_remove_channels) + playerActivity.lastQuery + playerActivity.getResources().getString(R.string.from_favourites));
                        dialog.setCancelable(false);
                        okButton.setOnClickListener(new FavouriteRemoveClickListener(playerActivity, dialog));
                        noButton.setOnClickListener(new DialogDismissClickListener(dialog));
                    } else if (playerActivity.favouritesDb.getFavourites().contains(AppConstants.favouritePrefix + playerActivity.lastQuery)) {
                        okButton.setText(playerActivity.getResources().getString(R.string.remove));
                        popupTitleText.setText(playerActivity.getResources().getString(R.string.do_you_want_to_remove_channels) + playerActivity.lastQuery + playerActivity.getResources().getString(R.string.from_favourites));
                        dialog.setCancelable(false);
                        okButton.setOnClickListener(new FavouriteToggleListener(playerActivity, dialog));
                        noButton.setOnClickListener(new DialogDismissClickListener(dialog));
                    } else {
                        okButton.setText(playerActivity.getResources().getString(R.string.add));
                        popupTitleText.setText(playerActivity.getResources().getString(R.string.do_you_want_to_add_channel) + playerActivity.lastQuery + playerActivity.getResources().getString(R.string.to_favourite));
                        dialog.setCancelable(false);
                        okButton.setOnClickListener(new FavouriteToggleListener(playerActivity, dialog));
                        noButton.setOnClickListener(new DialogDismissClickListener(dialog));
                    }
                    // Shown only after both button handlers are attached.
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

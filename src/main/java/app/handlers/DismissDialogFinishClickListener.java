package app.handlers;

import android.app.Dialog;
import android.view.View;

import dallafen.frisian.istar.ExoMoviesMobilePlayerActivity;

/**
 * Click handler that closes the dialog, releases the player and finishes the activity.
 */
public final class DismissDialogFinishClickListener implements View.OnClickListener {

    public DismissDialogFinishClickListener(ExoMoviesMobilePlayerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final ExoMoviesMobilePlayerActivity activity;
    public final Dialog dialog;

    @Override
    public final void onClick(View v) {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The player is released before finish(). An exception at any step skips the later
            // steps and is only logged.
            activity.releasePlayer();
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

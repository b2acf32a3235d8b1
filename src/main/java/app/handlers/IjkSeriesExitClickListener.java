/*
 * Handles the exit button of the mobile series player: it closes the dialog, releases the player
 * and finishes the activity.
 */
package app.handlers;

import android.app.Dialog;
import android.view.View;

import dallafen.frisian.istar.IjkSeriesMobilePlayerActivity;

public final class IjkSeriesExitClickListener implements View.OnClickListener {
    public final IjkSeriesMobilePlayerActivity activity;
    public final Dialog dialog;

    @Override
    public final void onClick(View v) {
        try {
            // dismiss is called only while the dialog is showing. The player is released before
            // finish. An exception at any step is printed, and the steps after it are skipped.
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

            this.activity.releasePlayer();
            this.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public IjkSeriesExitClickListener(IjkSeriesMobilePlayerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}

/*
 * Dismiss listener that finishes MoviesActivity whenever its dialog is dismissed, so closing the
 * dialog by any route also closes the screen.
 */
package app.handlers;

import android.content.DialogInterface;

import dallafen.frisian.istar.MoviesActivity;

public final class MoviesFinishListener implements DialogInterface.OnDismissListener {
   public final MoviesActivity activity;

   @Override
   public void onDismiss(final DialogInterface dialog) {
      this.activity.finish();
   }

   public MoviesFinishListener(final MoviesActivity activity) {
      this.activity = activity;
   }
}

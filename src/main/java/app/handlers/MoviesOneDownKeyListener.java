/*
 * Handles a D-pad down press on the movies screen by calling pauseCategoryFocus, then moving the
 * movie grid to its first item and giving the grid focus.
 */
package app.handlers;

import android.view.KeyEvent;
import android.view.View;

import dallafen.frisian.istar.MoviesOneActivity;

public final class MoviesOneDownKeyListener implements View.OnKeyListener {
    public final MoviesOneActivity activity;

    public MoviesOneDownKeyListener(MoviesOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (this.activity.movieGrid != null && this.activity.movieGrid.getSelectedItemPosition() != 1) {
                    MoviesOneActivity.pauseCategoryFocus(this.activity);
                    this.activity.movieGrid.setSelection(0);
                    this.activity.movieGrid.requestFocus();
                }
            }

            // Every path returns false, including the catch, so the key event still goes on to the
            // view's default handling.
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}

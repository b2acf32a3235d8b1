/*
 * A key listener that, on D-pad down, sends focus to the first item of the movie grid. Any
 * exception is silently swallowed.
 */
package app.handlers;

import android.view.KeyEvent;
import android.view.View;

import dallafen.frisian.istar.MoviesOneActivity;

public final class MoviesOneKeyListener implements View.OnKeyListener {
    public final MoviesOneActivity activity;
    public MoviesOneKeyListener(MoviesOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        try {
            // Only the key press reacts, not the release, so one press triggers this once.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN){
                // Skipped when the grid's selected position is 1. From any other position, say 3
                // or none (-1), category focus is paused, item 0 is selected and the grid takes
                // focus.
                if(activity.movieGrid != null && activity.movieGrid.getSelectedItemPosition()!=1)
                {
                    MoviesOneActivity.pauseCategoryFocus(activity);
                    activity.movieGrid.setSelection(0);
                    activity.movieGrid.requestFocus();
                }
            }
        } catch (Exception e){

        }
        // Always returns false, so the event still goes on to the view's default handling.
        return false;
    }
}

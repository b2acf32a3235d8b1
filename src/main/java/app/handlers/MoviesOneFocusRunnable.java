/*
 * Makes the activity's category list focusable again whenever it is run. It changes only
 * focusability and does not move focus.
 */
package app.handlers;

import dallafen.frisian.istar.MoviesOneActivity;

public final class MoviesOneFocusRunnable implements Runnable {
	public final MoviesOneActivity activity;
	public MoviesOneFocusRunnable(MoviesOneActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		activity.categoryList.setFocusable(true);
	}
	
}

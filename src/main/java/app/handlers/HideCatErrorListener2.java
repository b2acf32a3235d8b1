package app.handlers;

import dallafen.frisian.istar.HideCatActivity;

/**
 * Prints the failure, then hides the activity's connecting indicator.
 */
public final class HideCatErrorListener2 implements b1.q_2.a_2 {
	public final HideCatActivity activity;
	public HideCatErrorListener2(HideCatActivity activity) {
		this.activity = activity;
	}
	
	public void a(b1.s_2 error) {
		error.printStackTrace();
		activity.hideConnectingIndicator();
	}
}

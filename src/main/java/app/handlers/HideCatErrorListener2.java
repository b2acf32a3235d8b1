/*
 * Handles a failed request: prints the error's stack trace and hides the connecting indicator, so
 * the indicator is not left showing after the failure.
 */
package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import dallafen.frisian.istar.HideCatActivity;

public final class HideCatErrorListener2 implements Response.ErrorListener {
	public final HideCatActivity activity;
	public HideCatErrorListener2(HideCatActivity activity) {
		this.activity = activity;
	}
	
	public void onErrorResponse(VolleyError error) {
		error.printStackTrace();
		activity.hideConnectingIndicator();
	}
}

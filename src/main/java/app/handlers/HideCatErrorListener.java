/*
 * On a failed request, prints the Volley error and hides the activity's connecting indicator, so
 * the screen does not stay in its loading state.
 */
package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import dallafen.frisian.istar.HideCatActivity;

public final class HideCatErrorListener implements Response.ErrorListener {
    public final HideCatActivity activity;

    public HideCatErrorListener(HideCatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        this.activity.hideConnectingIndicator();
    }
}

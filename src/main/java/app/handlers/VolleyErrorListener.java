/*
 * On a failed Volley request, hides the home screen's connecting indicator and passes the error to
 * LogUtil.logError along with a "Volley error : " prefix and the "mylog" tag.
 */
package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import util.LogUtil;
import dallafen.frisian.istar.HomeActivity;

public final class VolleyErrorListener implements Response.ErrorListener {
    public final HomeActivity activity;

    public VolleyErrorListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Hidden before logging, so a throw from the logging call cannot leave the indicator
        // showing.
        activity.hideConnecting();
        StringBuilder mylog = new StringBuilder().append("Volley error : ");
        LogUtil.logError(error, mylog, "mylog");
    }
}

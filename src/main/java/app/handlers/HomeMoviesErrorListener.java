/*
 * Passes a failed request's error to LogUtil.logError with a "Volley error : " builder and the
 * "mylog" label. It then hides the home activity's connecting indicator so the screen leaves its
 * loading state.
 */
package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import dallafen.frisian.istar.HomeActivity;
import util.LogHelper;
import util.LogUtil;

public final class HomeMoviesErrorListener implements Response.ErrorListener {
    public final HomeActivity activity;

    @Override
    public final void onErrorResponse(VolleyError error) {
        LogUtil.logError(error, LogHelper.builder("Volley error : "), "mylog");
        activity.hideConnecting();
    }

    public HomeMoviesErrorListener(HomeActivity activity) {
        this.activity = activity;
    }
}

package handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import util.LogHelper;
import util.LogUtil;

/**
 * Error side of the movie details lookup of MoviesOneActivity: the error is only logged and the
 * details pane keeps what it showed.
 */
public final class MovieDetailsErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
        LogUtil.logError(error, LogHelper.builder("Volley error : "), "MoviesOneActivity");
    }
}

package handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import util.LogHelper;
import util.LogUtil;

/**
 * Error side of the "open this movie" request of MoviesOneActivity: the error is only logged and
 * no detail screen opens.
 */
public final class FormPostErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
        LogUtil.logError(error, LogHelper.builder("Volley error : "), "MoviesOneActivity");
    }
}

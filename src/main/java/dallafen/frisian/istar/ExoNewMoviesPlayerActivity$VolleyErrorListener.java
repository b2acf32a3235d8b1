package dallafen.frisian.istar;

import util.LogHelper;
import util.LogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Request errors are only passed to LogUtil.logError, and this listener does nothing else.
 */
public final class ExoNewMoviesPlayerActivity$VolleyErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
        LogUtil.logError(error, LogHelper.builder("Volley error : "), "ExoNewMoviesPlayerAct");
    }
}

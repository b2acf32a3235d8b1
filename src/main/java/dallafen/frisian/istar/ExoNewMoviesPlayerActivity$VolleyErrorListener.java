package dallafen.frisian.istar;

import a8.LogHelper;
import a8.LogUtil;

import b1.Response;
import b1.VolleyError;

/**
 * Request errors are only passed to LogUtil.logError, and this listener does nothing else.
 */
public final class ExoNewMoviesPlayerActivity$VolleyErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
        LogUtil.logError(error, LogHelper.startMessage("Volley error : "), "ExoNewMoviesPlayerAct");
    }
}

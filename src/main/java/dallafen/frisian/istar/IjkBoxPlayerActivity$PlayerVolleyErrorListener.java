package dallafen.frisian.istar;

import util.LogHelper;
import util.LogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Logs request errors under the tag ExoNewMoviesPlayerAct and does nothing else.
 */
public final class IjkBoxPlayerActivity$PlayerVolleyErrorListener implements Response.ErrorListener {
        @Override
        public final void onErrorResponse(VolleyError error) {
            LogUtil.logError(error, LogHelper.builder("Volley error : "), "ExoNewMoviesPlayerAct"); }
    }

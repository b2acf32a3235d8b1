/*
 * Logs any Volley request failure with a "Volley error" prefix under a fixed log tag; it takes no
 * other action.
 */
package dallafen.frisian.istar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import util.LogHelper;
import util.LogUtil;

public final class PlaybackVolleyErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError requestError) {
        LogUtil.logError(requestError, LogHelper.builder("Volley error : "), "ExoNewMoviesPlayerAct");
    }
}

package dallafen.frisian.istar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import util.LogHelper;
import util.LogUtil;

/**
 * Only logs the request error, under "ExoNewMoviesPlayerAct" or the tag its caller gives; nothing
 * is shown to the user and nothing is retried.
 */
public final class VolleyErrorListener implements Response.ErrorListener {
    public final String tag;

    public VolleyErrorListener() {
        this("ExoNewMoviesPlayerAct");
    }

    public VolleyErrorListener(String tag) {
        this.tag = tag;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        LogUtil.logError(error, LogHelper.builder("Volley error : "), tag);
    }
}

package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import util.LogUtil;
import util.LogHelper;

/**
 * Only logs the error under the series tag; the screen is not changed.
 */
public final class TvSeriesErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtil.logError(error, LogHelper.builder("Volley error : "), "TvSeriesMobileActivity");
    }
}

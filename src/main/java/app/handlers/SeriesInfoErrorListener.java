package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import util.LogHelper;
import util.LogUtil;

/**
 * Only logs the error of the series info request under the TV series tag; the info pane keeps
 * what it shows.
 */
public final class SeriesInfoErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtil.logError(error, LogHelper.builder("Volley error : "), "TvSeriesOneActivity");
    }
}

package app.handlers;

import app.logging.ErrorLog;
import app.logging.LogHelper;
import app.network.NetResult.ErrorListener;
import app.network.RequestError;

/**
 * Only logs the error under the series tag; the screen is not changed.
 */
public final class TvSeriesErrorListener implements ErrorListener {
    @Override
    public void onErrorResponse(RequestError error) {
        ErrorLog.log(error, LogHelper.startBuilder("Volley error : "), "TvSeriesMobileActivity");
    }
}

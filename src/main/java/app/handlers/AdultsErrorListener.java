package app.handlers;

import app.logging.ErrorLog;
import app.network.NetResult.ErrorListener;
import app.network.RequestError;
import dallafen.frisian.istar.AdultsMobileActivity;

/**
 * Only logs the error. The stored activity is not touched, so the screen stays as it is.
 */
public final class AdultsErrorListener implements ErrorListener {
    public final AdultsMobileActivity activity;

    @Override
    public void onErrorResponse(RequestError error) {
        ErrorLog.log(error, new StringBuilder().append("Volley error : "), "mylog");
    }

    public AdultsErrorListener(final AdultsMobileActivity activity) {
        this.activity = activity;
    }
}

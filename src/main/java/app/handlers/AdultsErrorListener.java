package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import util.LogUtil;
import dallafen.frisian.istar.AdultsMobileActivity;

/**
 * Only logs the error. The stored activity is not touched, so the screen stays as it is.
 */
public final class AdultsErrorListener implements Response.ErrorListener {
    public final AdultsMobileActivity activity;

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtil.logError(error, new StringBuilder().append("Volley error : "), "mylog");
    }

    public AdultsErrorListener(final AdultsMobileActivity activity) {
        this.activity = activity;
    }
}

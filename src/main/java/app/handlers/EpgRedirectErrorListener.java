package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import dallafen.frisian.istar.EpgListingsActivity;
import util.LogUtil;

/**
 * Logs a failed get_simple_data_table request; the day and programme lists stay empty.
 */
public final class EpgRedirectErrorListener implements Response.ErrorListener {
    public final EpgListingsActivity activity;

    public EpgRedirectErrorListener(EpgListingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtil.logError(error, new StringBuilder().append("Volley error : "), "EpgListingsActivity");
    }
}

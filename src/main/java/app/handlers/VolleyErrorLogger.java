/*
 * Logs any Volley error through LogUtil.logError with a "Volley error : " prefix, under the
 * MoviesMobileActivity tag.
 */
package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import util.LogHelper;
import util.LogUtil;

public final class VolleyErrorLogger implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
        LogUtil.logError(error, LogHelper.builder("Volley error : "), "MoviesMobileActivity");
    }
}

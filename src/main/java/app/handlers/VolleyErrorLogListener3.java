/*
 * Only logs a failed request, through LogUtil.logError with a "Volley error : " builder and the
 * "mylog" label. It touches no UI state.
 */
package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import util.LogHelper;
import util.LogUtil;

public final class VolleyErrorLogListener3 implements Response.ErrorListener {
    public VolleyErrorLogListener3() {
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        LogUtil.logError(error, LogHelper.builder("Volley error : "), "mylog");
    }
}

/*
 * Logs any Volley error for the live-category request under the "mylog" tag, with a "Volley error
 * : " prefix.
 */
package dallafen.frisian.istar;

import util.LogHelper;
import util.LogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class HideMobileCatActivity$CategoryVolleyErrorListener implements Response.ErrorListener {
        @Override
        public final void onErrorResponse(VolleyError error) {
            LogUtil.logError(error, LogHelper.builder("Volley error : "), "mylog"); }
    }

/*
 * Volley error listener that logs each error, prefixed "Volley error : ", under the "mylog" tag
 * through util.LogUtil.logError.
 */
package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class VolleyErrorLogListener2 implements Response.ErrorListener {
   @Override
   public void onErrorResponse(VolleyError error) {
      util.LogUtil.logError(error, util.LogHelper.builder("Volley error : "), "mylog");
   }
}

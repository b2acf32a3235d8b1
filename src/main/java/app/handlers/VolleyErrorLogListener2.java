package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class VolleyErrorLogListener2 implements Response.ErrorListener {
   @Override
   public void onErrorResponse(VolleyError error) {
      // Hands the error on with a "Volley error : " prefix and the "mylog" tag.
      a8.q_2.e(error, a8.r_2.f("Volley error : "), "mylog");
   }
}

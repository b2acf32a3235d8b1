package dallafen.frisian.istar;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Only logs the error message; the user sees no feedback.
 */
public final class VolleyErrorListener implements Response.ErrorListener {
    @Override public final void onErrorResponse(VolleyError error) {
        Log.d("MoviesVivaDramaDetailAc", "Volley error : " + error.getMessage());
    }
}

package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Drops errors: there is no log, no retry and no UI change.
 */
public final class EmptyErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
    }
}

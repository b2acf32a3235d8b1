package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error callback that only prints the stack trace. Nothing is retried or shown to the user.
 */
public final class PrintErrorCallback implements Response.ErrorListener {

    public PrintErrorCallback() {
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
    }
}

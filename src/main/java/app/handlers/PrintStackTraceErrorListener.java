package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Prints the stack trace only. There is no log tag and no UI feedback.
 */
public final class PrintStackTraceErrorListener implements Response.ErrorListener {
    public PrintStackTraceErrorListener() {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }
}

package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

// Error listener of the splash contact request.
public final class ContactErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        // Only prints the stack trace; no state or UI changes.
        error.printStackTrace();
    }
}

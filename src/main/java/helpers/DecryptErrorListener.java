package helpers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

// Error listener of Home's message request.
public final class DecryptErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        // Only prints the stack trace; no state or UI changes.
        error.printStackTrace();
    }
}

package helpers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

// Error listener of Home's version check.
public final class VersionCheckErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        // Only prints the stack trace; no state or UI changes.
        error.printStackTrace();
    }
}

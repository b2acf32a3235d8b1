package app.handlers;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Prints the error and notes that the location lookup failed. Nothing else happens.
 */
public final class HomeErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        Log.d("HomeActivity", "onErrorResponse: fetchLogLatVolley");
    }
}

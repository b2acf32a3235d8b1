package app.handlers;

import android.util.Log;

import app.network.NetResult.ErrorListener;
import app.network.RequestError;

/**
 * Prints the error and notes that the location lookup failed. Nothing else happens.
 */
public final class HomeErrorListener implements ErrorListener {
    @Override
    public void onErrorResponse(RequestError error) {
        error.printStackTrace();
        Log.d("HomeActivity", "onErrorResponse: fetchLogLatVolley");
    }
}

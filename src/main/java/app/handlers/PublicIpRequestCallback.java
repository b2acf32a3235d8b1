package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import dallafen.frisian.istar.HomeActivity;
import com.android.volley.Request;

/**
 * Error callback that falls back to looking up the public IP through api.ipify.org.
 * PublicIpListener2 gets the result.
 */
public final class PublicIpRequestCallback implements Response.ErrorListener {

    public PublicIpRequestCallback(HomeActivity activity) {
        this.activity = activity;
    }

    public final HomeActivity activity;

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                AppConstants.publicIpFallbackUrl,
                new PublicIpListener2(
                        activity),
                new EmptyErrorListener());
        // Errors from this second request go to EmptyErrorListener, so there is no further
        // fallback.
        HomeActivity.sharedRequestQueue(activity).add(stringRequest);
    }
}

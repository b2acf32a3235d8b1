package app.handlers;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import util.LogHelper;
import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.SplashActivity;
import com.android.volley.Request;

/**
 * Queues the update check and the contact detail request.
 */
public final class UpdateCheckRunnable implements Runnable {
    public final SplashActivity activity;

    @Override
    public void run() {
        String updateUrl = LogHelper.builder(AppConstants.updateCheckUrl).append(AppConstants.updateId).toString();
        int zero = SplashActivity.ZERO;
        // If building or queueing the update request fails, the contact request is still sent.
        // That second request has no catch of its own.
        try {
            StringRequest updateRequest = new StringRequest(Request.Method.GET, updateUrl, new SplashUpdateResponseListener(this.activity), new LoggingErrorListener());
            HomeActivity.sharedRequestQueue(this.activity).add(updateRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonObjectRequest contactRequest = new JsonObjectRequest(AppConstants.splashContactUrl, new SplashContactListener(this.activity), new ContactErrorListener());
        HomeActivity.sharedRequestQueue(this.activity).add(contactRequest);

    }

    public UpdateCheckRunnable(final SplashActivity activity) {
        this.activity = activity;
    }
}

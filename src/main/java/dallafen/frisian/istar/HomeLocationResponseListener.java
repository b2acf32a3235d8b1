/*
 * Handles a Volley JSON reply carrying coordinates. It stores the "lat" and "lon" strings in the
 * shared AppConstants fields, then starts a new worker thread on the home activity that runs its
 * UiThreadRunner. A cast or parse failure is caught and printed, and the worker is not restarted.
 */
package dallafen.frisian.istar;

import com.android.volley.Response;

import app.handlers.AppConstants;

import org.json.JSONObject;

public final class HomeLocationResponseListener implements Response.Listener {

    public final HomeActivity homeActivity;

    public HomeLocationResponseListener(HomeActivity hActivity) {
        this.homeActivity = hActivity;
    }

    @Override
    public void onResponse(Object objectRes) {
        JSONObject locationJson = (JSONObject) objectRes;
        try {
            // If "lat" is present but "lon" is missing, only latitude is updated and no worker is
            // started.
            AppConstants.latitude = locationJson.getString("lat");
            AppConstants.longitude = locationJson.getString("lon");
            // UiThreadRunner is an inner class, so it is created against this homeActivity
            // instance.
            HomeActivity.UiThreadRunner runner = homeActivity.new UiThreadRunner();
            homeActivity.worker = null;
            homeActivity.worker = new Thread(runner);
            homeActivity.worker.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

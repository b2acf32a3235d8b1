package dallafen.frisian.istar;

import b1.q_2;

import app.handlers.AppConstants;

import org.json.JSONObject;

public final class HomeLocationResponseListener implements q_2.b_2 {

    public final HomeActivity homeActivity;

    public HomeLocationResponseListener(HomeActivity hActivity) {
        this.homeActivity = hActivity;
    }

    @Override
    public void a(Object objectRes) {
        JSONObject locationJson = (JSONObject) objectRes;
        try {
            // If "lat" is present but "lon" is missing, only LATITUDE is updated and no worker is
            // started.
            AppConstants.LATITUDE = locationJson.getString("lat");
            AppConstants.LONGITUDE = locationJson.getString("lon");
            HomeActivity.UiThreadRunner runner = homeActivity.new UiThreadRunner();
            // Replacing the reference does not stop a worker thread that was started earlier.
            homeActivity.worker = null;
            homeActivity.worker = new Thread(runner);
            homeActivity.worker.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

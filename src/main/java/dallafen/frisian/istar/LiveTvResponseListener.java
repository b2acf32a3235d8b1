package dallafen.frisian.istar;

import android.util.Log;

import b1.q_2;

public final class LiveTvResponseListener implements q_2.b_2 {

    public final SplashActivity splashActivity;

    public LiveTvResponseListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void a(Object objectRes) {
        String response = (String) objectRes;
        try {
            Log.d("SplashActivity", "onResponse: live tv channels response comes...");
            // Hands the raw response to a new LiveChannelsTask; an exception here is logged and
            // the response is dropped.
            splashActivity.new LiveChannelsTask().execute(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

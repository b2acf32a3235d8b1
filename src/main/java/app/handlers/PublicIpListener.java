/*
 * Handles the public IP response during splash: it stores the trimmed IP on SplashActivity and
 * builds a comma-separated deviceInfo line around it.
 */
package app.handlers;

import android.os.Build;
import android.util.Log;

import com.android.volley.Response;

import dallafen.frisian.istar.SplashActivity;

public final class PublicIpListener implements Response.Listener<String> {

    public final SplashActivity activity;

    public PublicIpListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response) {
         String s = (String) response;
        try {
            activity.ipAddress = s.trim();
            // Eight fields in a fixed order: model, brand, the os.version property, SDK level,
            // AppConstants.clientInfo, public IP, local IPv4 and local IPv6, the last two read
            // from the activity.
            activity.deviceInfo = Build.MODEL + "," +
                    Build.BRAND + "," +
                    System.getProperty("os.version") + "," +
                    Build.VERSION.SDK_INT + "," +
                    AppConstants.clientInfo + "," +
                    activity.ipAddress + "," +
                    activity.getLocalIpv4() + "," + activity.getLocalIpv6();
            Log.d("SplashActivity", "fetchPublicIpFromSourceOneVolley: " + activity.deviceInfo);
        } catch (Exception exx) {
            exx.printStackTrace();
        }
    }
}

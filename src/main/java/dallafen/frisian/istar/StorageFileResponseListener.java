/*
 * Handles the reply naming an APK file. When it is a JSON object, its "file" value is stored as
 * homeActivity.apkUrl and a DownloadApkTask is started for it, or, without storage permission,
 * write access is requested with request code 4123.
 */
package dallafen.frisian.istar;

import android.os.Build;

import com.android.volley.Response;

import org.json.JSONObject;

public final class StorageFileResponseListener implements Response.Listener {

    public final HomeActivity homeActivity;

    public StorageFileResponseListener(HomeActivity hActivity) {
        this.homeActivity = hActivity;
    }

    @Override
    public void onResponse(Object objectRes) {
        String response = (String) objectRes;
        try {
            // Replies of "[]", empty text or an HTML page are ignored, so nothing is stored or
            // downloaded.
            if (!(response.trim().equals("[]")) && !(response.isEmpty()) && !(response.startsWith("<!DOCTYPE"))) {
                JSONObject jsonObject = new JSONObject(response);

                homeActivity.apkUrl = jsonObject.getString("file");
                if (homeActivity.hasStoragePermission()) {
                    homeActivity.downloadTask = homeActivity.new DownloadApkTask(homeActivity);
                    homeActivity.downloadTask.execute(homeActivity.apkUrl);
                } else {
                    String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                    // requestPermissions is only called from API 23; below that nothing is
                    // requested and no download starts here.
                    if (Build.VERSION.SDK_INT >= 23) {
                        homeActivity.requestPermissions(permissions, 4123);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

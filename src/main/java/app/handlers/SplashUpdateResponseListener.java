/*
 * Shows an update prompt at startup when the update check returns anything other than an empty
 * JSON array. The response's file field becomes activity.apkUrl, and a non-cancelable dialog
 * offers Update or Cancel.
 */
package app.handlers;

import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;

import org.json.JSONObject;

import dallafen.frisian.istar.R;
import dallafen.frisian.istar.SplashActivity;
import dallafen.frisian.istar.StoragePermissionDialogListener;

public final class SplashUpdateResponseListener implements Response.Listener<String> {
	public final SplashActivity activity;
	public SplashUpdateResponseListener(SplashActivity activity) {
		this.activity = activity;
	}
	
	public void onResponse(String resp) {
		String result = (String) resp;
		// An empty array, even with surrounding whitespace, means no update, and nothing happens.
		if (!result.trim().equals("[]"))
			try {
				// This is set before parsing, so it stays true even when the JSON lacks file and
				// no dialog is shown.
				activity.activityDestroyed = true;
				JSONObject obj = new JSONObject(result);
				activity.apkUrl = obj.getString("file");
				AlertDialog.Builder alertDialogBuilder;
				// The custom dialog style is applied only on API 23 and above.
				if (Build.VERSION.SDK_INT >= 23)
					alertDialogBuilder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
				else
					alertDialogBuilder = new AlertDialog.Builder(activity);

				alertDialogBuilder.setMessage("Update is available to download. Download the latest version you will get the latest features, improvements and bug fixes."
								+ '\n');
				alertDialogBuilder.setCancelable(false);
				alertDialogBuilder.setPositiveButton("Update", new StoragePermissionDialogListener(this));
				alertDialogBuilder.setNegativeButton("Cancel", new UpdateCancelClickListener(this));
				activity.dialog = alertDialogBuilder.create();
				// show is guarded separately, so a failure to display still leaves the dialog
				// stored in activity.dialog.
				try {
					activity.dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
}

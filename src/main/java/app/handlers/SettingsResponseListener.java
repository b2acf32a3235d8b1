/*
 * Loads a background image from the settings response. When the JSON object has a back field,
 * Glide fetches that URL, caches it on disk and delivers it to a SettingBackgroundTarget built
 * from this listener.
 */
package app.handlers;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.json.JSONObject;

import dallafen.frisian.istar.SettingActivity;

public final class SettingsResponseListener implements Response.Listener<String> {
	public final SettingActivity activity;
	public SettingsResponseListener(SettingActivity activity) {
		this.activity = activity;
	}
	
	public void onResponse(String resp) {
		String response = (String) resp;
		if (response != null)
			try {
				JSONObject obj = new JSONObject(response);
				// A response without back leaves the background unchanged; malformed JSON is
				// printed and ignored.
				if (obj.has("back"))
					Glide.with(activity).load(obj.getString("back"))
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(new SettingBackgroundTarget(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
}

package app.handlers;

import org.json.JSONObject;

import dallafen.frisian.istar.SettingActivity;

/**
 * A null response is ignored.
 */
public final class SettingsResponseListener implements b1.q_2.b_2 {
	public final SettingActivity activity;
	public SettingsResponseListener(SettingActivity activity) {
		this.activity = activity;
	}
	
	public void a(Object resp) {
		String response = (String) resp;
		if (response != null)
			try {
				JSONObject obj = new JSONObject(response);
				// The background loads only when the JSON has a "back" entry. Parse errors are
				// printed.
				if (obj.has("back"))
					((d1.h) ((d1.h) d1.c_2.h(activity).n(obj.getString("back")).p())
					.f(j1.l_2.a))
					.w(new SettingBackgroundTarget(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
}

package app.handlers;

import java.util.HashMap;
import java.util.Map;

import dallafen.frisian.istar.HideCatActivity;

/**
 * Builds the request for HideCatActivity, using that activity's requestParams as the form body.
 */
public final class HideCatRequest extends c1.l_2 {
	public final HideCatActivity activity;
	public HideCatRequest(HideCatActivity activity, String url,
			b1.q_2.b_2 listener, b1.q_2.a_2 errorListener) {
		// 1 is the POST method
		super(1, url, listener, errorListener);
		this.activity = activity;
	}

	@Override
	public Map<String, String> z() {
		// With no params set, null is returned instead of an empty map.
		if (activity.requestParams == null)
			return null;
		
		Map<String, String> params = new HashMap<String, String>();
		// Every key and value must be a String, or the cast throws.
		for (Object key : activity.requestParams.keySet())
			params.put((String)key, (String)activity.requestParams.get(key));
		
		return params;
	}
	
	@Override
	public Map<String, String> v() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		return headers;
	}
}

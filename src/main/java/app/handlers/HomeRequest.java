package app.handlers;

import java.util.HashMap;
import java.util.Map;

import dallafen.frisian.istar.HomeActivity;

public final class HomeRequest extends c1.l_2 {
	public final HomeActivity activity;
	public HomeRequest(HomeActivity activity, String url,
			b1.q_2.b_2 listener, b1.q_2.a_2 errorListener) {
		// 1 is the POST method
		super(1, url, listener, errorListener);
		this.activity = activity;
	}
	
	@Override
	public Map<String, String> z() {
		// Without activity params, no body map is built and null is returned.
		if (activity.requestParams == null)
			return null;
		
		Map<String, String> params = new HashMap<String, String>();
		// Keys and values are cast to String, so any other type throws ClassCastException.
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

/*
 * A POST request whose form fields are copied from the activity's requestParams when Volley builds
 * the body. Changes made after construction but before sending are therefore included.
 */
package app.handlers;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import dallafen.frisian.istar.HideCatActivity;
import com.android.volley.Request;

public final class HideCatRequest extends StringRequest {
	public final HideCatActivity activity;
	public HideCatRequest(HideCatActivity activity, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Request.Method.POST, url, listener, errorListener);
		this.activity = activity;
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		// With no params map, no form body is sent.
		if (activity.requestParams == null)
			return null;
		
		Map<String, String> params = new HashMap<String, String>();
		// Each key and value is cast to String, so a non-String entry throws ClassCastException.
		for (Object key : activity.requestParams.keySet())
			params.put((String)key, (String)activity.requestParams.get(key));
		
		return params;
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		return headers;
	}
}

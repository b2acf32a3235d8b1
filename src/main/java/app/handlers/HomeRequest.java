/*
 * A POST request whose form fields are taken from the home activity's requestParams at the moment
 * Volley builds the body, not when the request is constructed.
 */
package app.handlers;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import dallafen.frisian.istar.HomeActivity;
import com.android.volley.Request;

public final class HomeRequest extends StringRequest {
	public final HomeActivity activity;
	public HomeRequest(HomeActivity activity, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Request.Method.POST, url, listener, errorListener);
		this.activity = activity;
	}
	
	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		// When there is no params map, the request goes out with no form body.
		if (activity.requestParams == null)
			return null;
		
		Map<String, String> params = new HashMap<String, String>();
		// Keys and values are cast to String, so any non-String entry throws ClassCastException.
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

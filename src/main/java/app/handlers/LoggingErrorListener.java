/*
 * A Volley error listener that only prints the error's stack trace.
 */
package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class LoggingErrorListener implements Response.ErrorListener {
	public void onErrorResponse(VolleyError error) {
		error.printStackTrace();
	}

}

package app.handlers;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import util.LogHelper;
import dallafen.frisian.istar.TvSeriesOneActivity;
import com.android.volley.Request;

/**
 * Posts the series screen's request parameters (get_series_info) as a form body; the twin of
 * TvSeriesRequest for the TV series screen.
 */
public final class SeriesInfoRequest extends StringRequest {
    public final TvSeriesOneActivity activity;

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return LogHelper.mapOf("Content-Type", "application/x-www-form-urlencoded");
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // Copied at send time; null sends no body fields.
        if (this.activity.requestParams == null) {
            return null;
        }
        return new HashMap<>(this.activity.requestParams);
    }

    public SeriesInfoRequest(TvSeriesOneActivity activity, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, listener, errorListener);
        this.activity = activity;
    }
}

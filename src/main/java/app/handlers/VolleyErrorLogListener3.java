package app.handlers;

import network.HttpRequests.ErrorListener;
import network.RequestError;
import util.LogHelper;
import util.LogUtil;

public final class VolleyErrorLogListener3 implements ErrorListener {
    public VolleyErrorLogListener3() {
    }

    @Override
    public final void onErrorResponse(RequestError error) {
        // Logs the error with the "mylog" label and changes no UI state.
        LogUtil.logError(error, LogHelper.buildMessage("Volley error : "), "mylog");
    }
}

package app.handlers;

import network.HttpRequests.ErrorListener;
import network.RequestError;
import dallafen.frisian.istar.HomeActivity;
import util.LogHelper;
import util.LogUtil;

public final class HomeErrorListener2 implements ErrorListener {
    public final HomeActivity activity;

    @Override
    public final void onErrorResponse(RequestError error) {
        // Logs the failure and hides the connecting indicator; unlike a successful response, no
        // screen is opened.
        LogUtil.logError(error, LogHelper.buildMessage("Volley error : "), "mylog");
        activity.hideConnecting();
    }

    public HomeErrorListener2(HomeActivity activity) {
        this.activity = activity;
    }
}

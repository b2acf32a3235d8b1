package app.handlers;

import network.HttpRequests.ErrorListener;
import network.RequestError;
import dallafen.frisian.istar.HideCatActivity;

public final class HideCatErrorListener implements ErrorListener {
    public final HideCatActivity activity;

    public HideCatErrorListener(HideCatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(RequestError error) {
        // Hides the connecting indicator on failure so the screen does not stay in its loading
        // state.
        error.printStackTrace();
        this.activity.hideConnectingIndicator();
    }
}

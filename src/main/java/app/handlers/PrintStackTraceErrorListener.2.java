package app.handlers;

import network.HttpRequests.ErrorListener;
import network.RequestError;

public final class PrintStackTraceErrorListener implements ErrorListener {
    public PrintStackTraceErrorListener() {
    }

    @Override
    public final void onErrorResponse(RequestError error) {
        // Only prints the error; callers get no UI feedback.
        error.printStackTrace();
    }
}

package app.handlers;

import app.network.NetResult.ErrorListener;
import app.network.RequestError;

/**
 * Prints the stack trace only. There is no log tag and no UI feedback.
 */
public final class StackTraceErrorListener2 implements ErrorListener {
    @Override
    public void onErrorResponse(RequestError error) {
        error.printStackTrace();
    }
}

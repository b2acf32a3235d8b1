package app.handlers;

import app.network.NetResult.ErrorListener;
import app.network.RequestError;

/**
 * Drops errors: there is no log, no retry and no UI change.
 */
public final class EmptyErrorListener implements ErrorListener {
    @Override
    public void onErrorResponse(RequestError error) {
    }
}

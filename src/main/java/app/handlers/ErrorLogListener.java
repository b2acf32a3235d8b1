package app.handlers;

import network.RequestCallbacks;
import network.RequestError;

public final class ErrorLogListener implements RequestCallbacks.ErrorListener {
   @Override
   public final void onErrorResponse(RequestError error) {
      error.printStackTrace();
   }
}

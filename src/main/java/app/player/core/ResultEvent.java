/*
 * Reports an error payload to player listeners as a PlayerError, or to session listeners by code:
 * 1 passes it as a plain Exception and any other code as a SessionException.
 */
package app.player.core;

import events.ListenerList;
import session.Session;
import session.SessionListener;

public final class ResultEvent implements ListenerNotifier.Event, ListenerList.Notification {

    public final int implementation;
    public final Object payload;

    public ResultEvent(Object payload, int implementation) {
        this.implementation = implementation;
        this.payload = payload;
    }

    @Override
    public void invoke(PlayerEvents.Listener listener) {
        listener.onError((PlayerError) payload);
    }

    @Override
    public void deliver(Object listener) {
        switch (implementation) {
            // The declared type picks which onError overload is called, so code 1 and the default
            // branch can reach different methods for the same payload.
            case 1:
                Exception exception = (Exception) payload;
                ((SessionListener) listener).onError(exception);
                break;

            default:
                Session.SessionException cause = (Session.SessionException) payload;
                ((SessionListener) listener).onError(cause);
                break;
        }
    }
}

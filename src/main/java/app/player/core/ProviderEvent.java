/*
 * Serves two roles through source. As a lazy result callback, it stores the produced component
 * into a primary holder for code 1 or a secondary holder otherwise. As a listener event, it
 * reports the load state and track selections of an info update and ignores the code.
 */
package app.player.core;

import lazy.Pending;
import lazy.Source;
import primary.PrimaryComponent;
import providers.PrimaryHolder;
import providers.SecondaryHolder;
import secondary.SecondaryComponent;

public final class ProviderEvent implements ListenerNotifier.Event, Pending.Callback {

    public final int implementation;
    public final Object source;

    public ProviderEvent(Object source, int implementation) {
        this.implementation = implementation;
        this.source = source;
    }

    @Override
    public void onResult(Source input) {
        switch (implementation) {
            case 1:
                ((PrimaryHolder) source).value.set((PrimaryComponent) input.get());
                break;

            default:
                ((SecondaryHolder) source).value.set((SecondaryComponent) input.get());
                break;
        }
    }

    @Override
    public void invoke(PlayerEvents.Listener listener) {
        AppConfig info = ((NetworkUtils.InfoUpdate) source).info;
        listener.onInfoChanged(info.loadState, info.trackData.selections);
    }
}

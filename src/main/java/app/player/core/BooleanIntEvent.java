/*
 * Carries a shuffle flag and a player state set at construction, and when invoked for a listener
 * passes both unchanged to onStateChanged in that order.
 */
package app.player.core;

public final class BooleanIntEvent implements ListenerNotifier.Event {

    public final boolean playbackShuffleModeEnabled;
    public final int playbackPlayerState;

    public BooleanIntEvent(boolean playbackShuffleModeEnabled, int playbackPlayerState) {
        this.playbackShuffleModeEnabled = playbackShuffleModeEnabled;
        this.playbackPlayerState = playbackPlayerState;
    }

    @Override
    public void invoke(PlayerEvents.Listener listener) {
        listener.onStateChanged(playbackShuffleModeEnabled, playbackPlayerState);
    }
}

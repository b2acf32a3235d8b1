/*
 * Runs on the given looper and applies messages to the owning NetworkUtils state: what 0 carries a
 * playback info update, 1 new playback settings and 2 a player error. Any other code throws
 * IllegalStateException.
 */
package app.player.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class PlaybackHandler extends Handler{

    public final NetworkUtils owner;

    public PlaybackHandler(NetworkUtils owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
            NetworkUtils owner = this.owner;
            switch (msg.what) {
                case 0:
                    AppConfig app = (AppConfig) msg.obj;
                    int operationAcks = msg.arg1;
                    int positionDiscontinuityReason = msg.arg2;
                    boolean positionDiscontinuity = positionDiscontinuityReason != -1;
                    // arg1 counts the operations this update acknowledges. For example, with 3
                    // pending, a message with arg1 2 leaves 1 and is dropped, and the next one
                    // with arg1 1 brings the count to 0 and is applied.
                    owner.pendingOperationAcks -= operationAcks;
                    // Apply the update only once every pending operation is acknowledged
                    if (owner.pendingOperationAcks == 0) {
                        // When the requested position is the unknown marker, the info is rebuilt
                        // with position 0, keeping the start position for an ad period and using
                        // unknown otherwise.
                        if (app.requestedPositionUs == -9223372036854775807L) {
                            app = new AppConfig(app.timeline, app.manifest, app.periodId, 0L,
                                    app.periodId.isAd() ? app.startPositionUs : -9223372036854775807L,
                                    app.playbackState, app.playbackError, app.loadState, app.trackData,
                                    app.periodId, 0L, 0L, 0L);
                        }
                        // Moving from a non-empty to an empty timeline resets the stored window,
                        // period and position to 0.
                        if (!owner.info.timeline.isEmpty() && app.timeline.isEmpty()) {
                            owner.windowIndex = 0;
                            owner.periodIndex = 0;
                            owner.positionMs = 0L;
                        }
                        // The reason is 0 if a discontinuity was pending, else 2; both pending
                        // flags are cleared so they apply to this update only.
                        int discontinuityReason = owner.pendingDiscontinuity ? 0 : 2;
                        boolean seekProcessed = owner.pendingSeek;
                        owner.pendingDiscontinuity = false;
                        owner.pendingSeek = false;
                        owner.updatePlaybackInfo(app, positionDiscontinuity, positionDiscontinuityReason, discontinuityReason, seekProcessed);
                    }
                    break;
                case 1:
                    PlaybackSettings parameters = (PlaybackSettings) msg.obj;
                    // Equal settings neither replace the stored ones nor notify listeners.
                    if (owner.parameters.equals(parameters)) {
                        return;
                    }
                    owner.parameters = parameters;
                    owner.dispatch(new FavoriteDialogListener(parameters));
                    break;
                case 2:
                    // The error is stored on the owner before listeners receive it through
                    // ResultEvent, whose invoke calls onError.
                    PlayerError error = owner.playerError = (PlayerError) msg.obj;
                    owner.dispatch(new ResultEvent(error, 0));
                    break;
                default:
                    throw new IllegalStateException();
            }
        }
    }

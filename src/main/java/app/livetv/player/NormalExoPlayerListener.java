/*
 * Handles player events for the normal Exo activity through its fields. At state 3
 * (Player.STATE_READY) it hides the loading overlay, shows the resolution in resolutionText and
 * passes the width to VideoSizeHelper. On an error it shows channelInfoLayout for 2000 ms if it
 * was hidden, and posts replayTask to the activity's handler 4000 ms later.
 */
package app.livetv.player;

import android.os.Handler;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

import java.util.Objects;

import dallafen.frisian.istar.LiveTv.M3uTvBoxExoNormalTvPlayerActivity;

import app.handlers.VideoSizeHelper;
import android.view.View;

/**
 * Player callbacks for M3uTvBoxExoNormalTvPlayerActivity. Only onPlayerStateChanged and
 * onPlayerError act; the other callbacks are left out.
 */
public final class NormalExoPlayerListener implements Player.EventListener {
    public final M3uTvBoxExoNormalTvPlayerActivity activity;

    public NormalExoPlayerListener(M3uTvBoxExoNormalTvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only the ready state acts. Buffering, idle and ended do nothing.
        if (playbackState == 3) {
            if (this.activity.videoViewLayout != null) {
                // GONE, so the overlay is removed from layout.
                this.activity.videoViewLayout.setVisibility(View.GONE);
            }
            // The player and the label must both exist. A null getVideoFormat() before a video
            // track is chosen throws, and that is caught below.
            if (this.activity.player != null && this.activity.resolutionText != null) {
                try {
                    // The label is width and height joined by " x ". For example, 1920 and 1080
                    // give "1920 x 1080". The same text is stored in currentUrl.
                    this.activity.currentUrl = this.activity.player.getVideoFormat().width + " x " + this.activity.player.getVideoFormat().height;
                    this.activity.resolutionText.setText(this.activity.currentUrl);
                    try {
                        if (this.activity.currentChannel != null) {
                            // The width is passed on only while a channel is current. This inner
                            // failure is caught on its own, so the label keeps its new text.
                            VideoSizeHelper.updateWidth(this.activity.player.getVideoFormat().width);
                            Objects.requireNonNull(this.activity.currentChannel);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onPlayerError(ExoPlaybackException error) {
        Log.d("NormalExoTvAPlayerct", "onPlayerError: called ");
        // Without a player or a channel there is nothing to replay.
        if (this.activity.player == null || this.activity.currentChannel == null) {
            return;
        }
        // The hide is scheduled only when the panel was hidden, so errors within 2000 ms do not
        // add more hide timers.
        if (this.activity.channelInfoLayout.getVisibility() == View.GONE) {
            this.activity.channelInfoLayout.setVisibility(View.VISIBLE);
            // The Handler uses the calling thread's looper to hide the panel after 2000 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    activity.channelInfoLayout.setVisibility(View.GONE);
                    Objects.requireNonNull(activity);
                }
            }, 2000L);
        }
        // Every error posts another replayTask, so repeated errors queue several replays.
        this.activity.handler.postDelayed(this.activity.replayTask, 4000L);
    }
}

/*
 * Handles player events for the Exo live TV activity and acts only through that activity's fields.
 * When the player reports state 3 (Player.STATE_READY), it hides the loading overlay and shows the
 * video resolution. On a player error it shows the channel info panel for 2000 ms if it was
 * hidden, and posts the activity's channelReplayer to epgHandler 4000 ms later.
 */
package app.livetv.player;

import android.os.Handler;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

import java.util.Objects;

import dallafen.frisian.istar.LiveTv.M3uTvBoxExoTvPlayerActivity;

import app.handlers.VideoSizeHelper;
import android.view.View;

/**
 * Player callbacks for M3uTvBoxExoTvPlayerActivity. Only onPlayerStateChanged and
 * onPlayerError do work; every other callback is left out.
 */
public final class ExoTvPlayerListener implements Player.EventListener {
    public final M3uTvBoxExoTvPlayerActivity activity;

    public ExoTvPlayerListener(M3uTvBoxExoTvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Buffering, idle and ended states change nothing here.
        if (playbackState == 3) {
            if (this.activity.videoViewLayout != null) {
                // GONE removes the overlay from layout.
                this.activity.videoViewLayout.setVisibility(View.GONE);
            }
            // getVideoFormat() can be null before a video track is chosen. The resulting exception
            // is caught below and the label keeps its old text.
            if (this.activity.player != null && this.activity.channelResolution != null) {
                try {
                    // The text is width, " x " and height. For example, 1280 and 720 give
                    // "1280 x 720". It is also kept in pendingText.
                    this.activity.pendingText = this.activity.player.getVideoFormat().width + " x " + this.activity.player.getVideoFormat().height;
                    this.activity.channelResolution.setText(this.activity.pendingText);
                    try {
                        if (this.activity.currentChannel != null) {
                            // The width goes to VideoSizeHelper only while a channel is current. A
                            // failure here is caught on its own and leaves the label already set.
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
        Log.d("M3uClassicExoLiveTvBoxA", "onPlayerError: called ");
        // With no player or no channel there is nothing to replay, so the error is only logged.
        if (this.activity.player == null || this.activity.currentChannel == null) {
            return;
        }
        // The panel is shown and a hide is scheduled only if it is hidden. A second error within
        // 2000 ms adds no second hide.
        if (this.activity.channelInfoLayout.getVisibility() == View.GONE) {
            this.activity.channelInfoLayout.setVisibility(View.VISIBLE);
            // A Handler on the calling thread's looper hides the panel again 2000 ms later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    activity.channelInfoLayout.setVisibility(View.GONE);
                    Objects.requireNonNull(activity);
                }
            }, 2000L);
        }
        // Each error posts one more replay, so two quick errors post channelReplayer twice.
        this.activity.epgHandler.postDelayed(this.activity.channelReplayer, 4000L);
    }
}

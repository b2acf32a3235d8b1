package app.livetv.player;

import android.os.Handler;
import android.util.Log;

import d3.x_2;

import app.player.core.d0_2;
import app.player.core.f0_2;
import app.player.core.l0_2;

import java.util.Objects;

import dallafen.frisian.istar.LiveTv.M3uTvBoxExoNormalTvPlayerActivity;

import app.handlers.VideoSizeHelper;

/**
 * Player callbacks for M3uTvBoxExoNormalTvPlayerActivity. Only f and m act; the other callbacks
 * are left empty.
 */
public final class NormalExoPlayerListener implements f0_2.a_2 {
    public final M3uTvBoxExoNormalTvPlayerActivity activity;

    @Override
    public final void s(d0_2 playbackParameters) {
    }

    @Override
    public final void B(l0_2 timeline, int reason) {
    }

    @Override
    public final void l(int i) {
    }

    @Override
    public final void y(boolean isLoading) {
    }

    @Override
    public final void d() {
    }

    @Override
    public final void E(x_2 trackGroups, t3.j_2 trackSelections) {
    }

    public NormalExoPlayerListener(M3uTvBoxExoNormalTvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void o(int i) {
    }

    @Override
    public final void k(boolean isLoading) {
    }

    @Override
    public final void f(boolean playWhenReady, int playbackState) {
        // Only state 3 touches the UI. Every other state leaves it as it is.
        if (playbackState == 3) {
            if (this.activity.videoViewLayout != null) {
                // 8 is View.GONE, so the overlay is removed from layout.
                this.activity.videoViewLayout.setVisibility(8);
            }
            if (this.activity.player != null && this.activity.resolutionText != null) {
                try {
                    // The label is o.q and o.r joined by " x ". For example, 1920 and 1080 give
                    // "1920 x 1080". The same text is stored in currentUrl.
                    this.activity.currentUrl = this.activity.player.o.q + " x " + this.activity.player.o.r;
                    this.activity.resolutionText.setText(this.activity.currentUrl);
                    // A failure here is only printed. The label set above stays.
                    try {
                        if (this.activity.currentChannel != null) {
                            VideoSizeHelper.updateWidth(this.activity.player.o.q);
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
    public final void m(f2.h error) {
        Log.d("NormalExoTvAPlayerct", "onPlayerError: called ");
        // With no player or no channel, nothing is shown and no retry is scheduled.
        if (this.activity.player == null || this.activity.currentChannel == null) {
            return;
        }
        // The info panel is shown for 2 seconds only if it was hidden, so errors while it is
        // visible add no hide callbacks.
        if (this.activity.channelInfoLayout.getVisibility() == 8) {
            this.activity.channelInfoLayout.setVisibility(0);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    activity.channelInfoLayout.setVisibility(8);
                    Objects.requireNonNull(activity);
                }
            }, 2000L);
        }
        // replayTask runs 4 seconds after every error that passes the null check.
        this.activity.handler.postDelayed(this.activity.replayTask, 4000L);
    }
}

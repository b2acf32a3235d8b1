package app.handlers;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

import dallafen.frisian.istar.AdultsMobileActivity;

/**
 * Player listener for the adults screen. It shows the video size text and schedules a retry after
 * each error.
 */
public final class PlayerEventListener implements Player.EventListener {

    public PlayerEventListener(AdultsMobileActivity activity) {
        this.activity = activity;
    }

    public final AdultsMobileActivity activity;

    @Override
    public final void onPlayerStateChanged(boolean z, int i) {
        // Only state value 3 updates the quality text. For example, a width of 1920 and a height of
        // 1080 give "1920 x 1080".
        if (i == 3) {
            AdultsMobileActivity adultsActivity = this.activity;
            // Both the player and the text view must exist. Otherwise the text is left unchanged.
            if (adultsActivity.player != null && adultsActivity.videoQualityText != null) {
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append(this.activity.player.getVideoFormat().width);
                    sb.append(" x ");
                    sb.append(this.activity.player.getVideoFormat().height);
                    adultsActivity.videoQuality = sb.toString();
                    AdultsMobileActivity adultsActivity2 = this.activity;
                    adultsActivity2.videoQualityText.setText(adultsActivity2.videoQuality);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onPlayerError(ExoPlaybackException error) {
        Log.d("AdultsMobileActivity", "onPlayerError: called 0");
        // The error view is shown only if it is currently gone. This keeps repeated errors from
        // queuing extra 2-second hide callbacks.
        if (this.activity.errorView.getVisibility() == View.GONE) {
            this.activity.errorView.setVisibility(View.VISIBLE);
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    PlayerEventListener.this.activity.errorView.setVisibility(View.GONE);
                }
            }, 2000L);
        }
        AdultsMobileActivity adultsActivity = this.activity;
        // Retries 4 seconds later only while a player and a stream URL exist. Each error posts one
        // more retry.
        if (adultsActivity.player != null && adultsActivity.streamUrl != null) {
            adultsActivity.handler.postDelayed(adultsActivity.retryRunnable, 4000L);
        }
    }

}

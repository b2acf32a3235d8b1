package app.handlers;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import dallafen.frisian.istar.AdultsMobileActivity;

/**
 * Player listener for the adults screen. It shows the video size text and schedules a retry after
 * each error.
 */
public final class PlayerEventListener implements f2.f0_2.a_2 {

    public PlayerEventListener(AdultsMobileActivity activity) {
        this.activity = activity;
    }

    public final AdultsMobileActivity activity;


    @Override
    public final void f(boolean z, int i) {
        // Only state value 3 updates the quality text. For example, o.q = 1920 and o.r = 1080 give
        // "1920 x 1080".
        if (i == 3) {
            AdultsMobileActivity adultsActivity = this.activity;
            // Both the player and the text view must exist. Otherwise the text is left unchanged.
            if (adultsActivity.player != null && adultsActivity.videoQualityText != null) {
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append(this.activity.player.o.q);
                    sb.append(" x ");
                    sb.append(this.activity.player.o.r);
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
    public final void m(f2.h error) {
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

    @Override
    public final void B(f2.l0_2 timeline, int i) {
    }

    @Override
    public final void E(d3.x_2 trackGroupArray, t3.j_2 trackSelectionArray) {
    }

    @Override
    public final void d() {
    }

    @Override
    public final void k(boolean z) {
    }

    @Override
    public final void l(int i) {
    }

    @Override
    public final void o(int i) {
    }

    @Override
    public final void s(f2.d0_2 playbackParameters) {
    }

    @Override
    public final void y(boolean z) {
    }
}

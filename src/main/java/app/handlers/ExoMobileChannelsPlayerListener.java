/*
 * ExoPlayer event listener for ExoMobileChannelsActivity. When playback reaches STATE_READY, it
 * writes the video size into the activity's statusText and resolution label. On a playback error
 * it briefly shows the channel info panel. If a player and a channel are set, it also posts the
 * activity's replayTask on the activity's handler to run 4 seconds later. The listener only reads
 * and writes activity fields, so those fields must exist before the player reports events.
 */
package app.handlers;

import android.os.Handler;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

import java.util.Objects;

import dallafen.frisian.istar.ExoMobileChannelsActivity;
import android.view.View;

public final class ExoMobileChannelsPlayerListener implements Player.EventListener {
   public final ExoMobileChannelsActivity activity;

   @Override
   public void onPlayerStateChanged(boolean playWhenReady, int state) {
      // Acts only at state 3, and only while both the player and the label exist. The text is
      // "width x height", e.g. "1920 x 1080".
      if (state == 3 && this.activity.player != null && this.activity.resolutionText != null) {
         try {
            ExoMobileChannelsActivity host = this.activity;
            StringBuilder builder = new StringBuilder();
            builder.append(this.activity.player.getVideoFormat().width);
            builder.append(" x ");
            builder.append(this.activity.player.getVideoFormat().height);
            host.statusText = builder.toString();
            this.activity.resolutionText.setText(this.activity.statusText);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   @Override
   public void onPlayerError(ExoPlaybackException error) {
      ExoMobileChannelsActivity host = this.activity;
      Objects.requireNonNull(host);
      Log.d("ExoMobileChannelsAct", "onPlayerError: called 0");
      // The info panel is shown for 2 seconds only if it was hidden.
      if (this.activity.channelInfoLayout.getVisibility() == View.GONE) {
         this.activity.channelInfoLayout.setVisibility(View.VISIBLE);
         (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
               // The runnable hides the panel again after 2000 ms, whatever its state is at that
               // moment.
               ExoMobileChannelsPlayerListener.this.activity.channelInfoLayout.setVisibility(View.GONE);
            }
         }, 2000L);
      }

      // No replay is scheduled unless both a player and a current channel are set.
      if (this.activity.player != null) {
         if (this.activity.currentChannel != null) {
            ExoMobileChannelsActivity current = this.activity;
            // replayTask belongs to the activity; this listener only schedules it, 4000 ms after
            // the error.
            current.handler.postDelayed(current.replayTask, 4000L);
         }

      }
   }

   public ExoMobileChannelsPlayerListener(final ExoMobileChannelsActivity activity) {
      this.activity = activity;
   }
}

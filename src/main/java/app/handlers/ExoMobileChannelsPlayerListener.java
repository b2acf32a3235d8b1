package app.handlers;

import android.os.Handler;
import android.util.Log;

import java.util.Objects;

import dallafen.frisian.istar.ExoMobileChannelsActivity;

public final class ExoMobileChannelsPlayerListener implements f2.f0_2.a_2 {
   public final ExoMobileChannelsActivity activity;

   @Override
   public void B(f2.l0_2 timeline, int reason) {
   }

   @Override
   public void E(d3.x_2 trackGroups, t3.j_2 trackSelections) {
   }

   @Override
   public void d() {
   }

   @Override
   public void f(boolean playWhenReady, int state) {
      // Acts only at state 3, and only while both the player and the label exist. The text is "q x
      // r", e.g. "1920 x 1080".
      if (state == 3 && this.activity.player != null && this.activity.resolutionText != null) {
         try {
            ExoMobileChannelsActivity host = this.activity;
            StringBuilder builder = new StringBuilder();
            builder.append(this.activity.player.o.q);
            builder.append(" x ");
            builder.append(this.activity.player.o.r);
            host.title = builder.toString();
            this.activity.resolutionText.setText(this.activity.title);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   @Override
   public void k(boolean value) {
   }

   @Override
   public void l(int value) {
   }

   @Override
   public void m(f2.h error) {
      ExoMobileChannelsActivity host = this.activity;
      Objects.requireNonNull(host);
      Log.d("ExoMobileChannelsAct", "onPlayerError: called 0");
      // 8 is View.GONE and 0 is View.VISIBLE. The info panel is shown for 2 seconds only if it was
      // hidden.
      if (this.activity.channelInfoLayout.getVisibility() == 8) {
         this.activity.channelInfoLayout.setVisibility(0);
         (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
               ExoMobileChannelsPlayerListener.this.activity.channelInfoLayout.setVisibility(8);
            }
         }, 2000L);
      }

      // A replay is scheduled 4 seconds later only when both a player and a current channel exist.
      // Each error queues another one.
      if (this.activity.player != null) {
         if (this.activity.currentChannel != null) {
            ExoMobileChannelsActivity current = this.activity;
            current.handler.postDelayed(current.replayTask, 4000L);
         }

      }
   }

   @Override
   public void o(int value) {
   }

   @Override
   public void s(f2.d0_2 parameters) {
   }

   @Override
   public void y(boolean value) {
   }

   public ExoMobileChannelsPlayerListener(final ExoMobileChannelsActivity activity) {
      this.activity = activity;
   }
}

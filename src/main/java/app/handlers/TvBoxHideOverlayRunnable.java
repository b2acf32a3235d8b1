/*
 * Runnable that hides the ad image overlay on TvBoxExoNormalTvPlayerActivity. It starts the
 * hide_l_anim animation on the surface view and sets the ad image to GONE. It reads only activity
 * fields, so it can be posted at any time once the activity exists.
 */
package app.handlers;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.Objects;

import dallafen.frisian.istar.R;
import dallafen.frisian.istar.TvBoxExoNormalTvPlayerActivity;
import android.view.View;

public final class TvBoxHideOverlayRunnable implements Runnable {
   public final TvBoxExoNormalTvPlayerActivity activity;

   @Override
   public void run() {
      TvBoxExoNormalTvPlayerActivity host = this.activity;
      int height = TvBoxExoNormalTvPlayerActivity.screenHeight;
      // A null activity throws NullPointerException here, outside the try, so the catch below does
      // not handle it.
      Objects.requireNonNull(host);

      try {
         // Acts only while the ad image is visible. Hiding it makes repeated runs do nothing.
         if (host.surfaceView != null && host.adImage != null && host.adImage.getVisibility() == View.VISIBLE) {
            // The animation plays on surfaceView, not on the image, and the image is hidden at
            // once without waiting for the animation to finish.
            Animation animation = AnimationUtils.loadAnimation(host, R.anim.hide_l_anim);
            host.surfaceView.startAnimation(animation);
            host.adImage.setVisibility(View.GONE);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public TvBoxHideOverlayRunnable(final TvBoxExoNormalTvPlayerActivity activity) {
      this.activity = activity;
   }
}

package app.handlers;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.Objects;

import dallafen.frisian.istar.R;
import dallafen.frisian.istar.TvBoxExoNormalTvPlayerActivity;

public final class TvBoxHideOverlayRunnable implements Runnable {
   public final TvBoxExoNormalTvPlayerActivity activity;

   @Override
   public void run() {
      TvBoxExoNormalTvPlayerActivity host = this.activity;
      int height = TvBoxExoNormalTvPlayerActivity.screenHeight;
      Objects.requireNonNull(host);

      try {
         // Acts only while the ad image is visible (0). Hiding it (8 is View.GONE) makes repeated
         // runs do nothing.
         if (host.surfaceView != null && host.adImage != null && host.adImage.getVisibility() == 0) {
            // The animation is loaded fresh each run. Any failure is printed and leaves the image
            // visible.
            Animation animation = AnimationUtils.loadAnimation(host, R.anim.hide_l_anim);
            host.surfaceView.startAnimation(animation);
            host.adImage.setVisibility(8);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public TvBoxHideOverlayRunnable(final TvBoxExoNormalTvPlayerActivity activity) {
      this.activity = activity;
   }
}

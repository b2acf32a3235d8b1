package app.handlers;

import android.view.KeyEvent;
import android.view.View;

import dallafen.frisian.istar.SettingActivity;

public final class HideCategoryPassKeyListener implements View.OnKeyListener {
   public final HideCategoriesFragment host;

   @Override
   public boolean onKey(final View view, final int keyCode, final KeyEvent event) {
      // Key code 21 is KEYCODE_DPAD_LEFT and action 0 is ACTION_DOWN. host.getActivity() must be a
      // SettingActivity, or the cast throws.
      if (keyCode == 21 && event.getAction() == 0) {
         ((SettingActivity)this.host.getActivity()).focusSettingsList();
      }

      // Returning false lets the view handle the key as well.
      return false;
   }

   public HideCategoryPassKeyListener(final HideCategoriesFragment host) {
      this.host = host;
   }
}

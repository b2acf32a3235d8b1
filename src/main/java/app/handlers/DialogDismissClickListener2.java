/*
 * Click handler that closes the given dialog. It checks isShowing first, so a click on a dialog
 * that is already closed does nothing.
 */
package app.handlers;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissClickListener2 implements View.OnClickListener {
   public final Dialog dialog;

   @Override
   public void onClick(final View view) {
      if (this.dialog.isShowing()) {
         this.dialog.dismiss();
      }

   }

   public DialogDismissClickListener2(final Dialog dialog) {
      this.dialog = dialog;
   }
}

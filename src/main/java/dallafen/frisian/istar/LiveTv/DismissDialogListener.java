/*
 * Click listener that closes the dialog it was built with, and does nothing when that dialog is
 * not currently showing.
 */
package dallafen.frisian.istar.LiveTv;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogListener
  implements View.OnClickListener
{
  public final Dialog dialog;

  public DismissDialogListener(Dialog paramDialog)
  {
    this.dialog = paramDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (this.dialog.isShowing()) {
      this.dialog.dismiss();
    }
  }
}

/*
 * Click handler for the PIN dialog's cancel button: it dismisses the dialog it holds, but only
 * while that dialog is showing.
 */
package dallafen.frisian.istar;

import android.app.Dialog;
import android.view.View;

public final class LockDialogCancelListener implements View.OnClickListener {
    public final Dialog dialog;

    public LockDialogCancelListener(Dialog d) {
        dialog = d;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.isShowing()) dialog.dismiss();
    }
}

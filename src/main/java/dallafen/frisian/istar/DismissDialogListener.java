/*
 * Click handler that closes the dialog it was given, and calls dismiss only while that dialog is
 * still showing.
 */
package dallafen.frisian.istar;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogListener implements View.OnClickListener {
    public final Dialog dialog;
    public DismissDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View v) {
        if (dialog.isShowing())
            dialog.dismiss();
    }
}

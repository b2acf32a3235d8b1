/*
 * Click handler that closes the held dialog when it is showing; clicking when it is already hidden
 * does nothing.
 */
package dallafen.frisian.istar;

import android.app.Dialog;
import android.view.View;

public final class UncheckedDismissDialogClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public UncheckedDismissDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

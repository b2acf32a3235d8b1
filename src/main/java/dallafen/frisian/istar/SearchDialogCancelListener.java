/*
 * Click handler for the search dialog's cancel button: it dismisses the held dialog only while it
 * is still showing.
 */
package dallafen.frisian.istar;

import android.app.Dialog;
import android.view.View;

public final class SearchDialogCancelListener implements View.OnClickListener {
    public final Dialog dialog;

    public SearchDialogCancelListener(Dialog d) {
        dialog = d;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.isShowing()) dialog.dismiss();
    }
}

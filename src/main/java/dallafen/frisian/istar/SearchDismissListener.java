/*
 * Click listener for the search dialog's cancel button; it dismisses the dialog if it is still
 * showing.
 */
package dallafen.frisian.istar;

import android.app.Dialog;
import android.view.View;

public final class SearchDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public SearchDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.isShowing())
            dialog.dismiss();
    }
}

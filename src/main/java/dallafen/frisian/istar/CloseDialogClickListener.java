/*
 * Dismisses the held dialog on click if it is showing. The dialog must be non-null, because
 * isShowing is called on it directly.
 */
package dallafen.frisian.istar;

import android.app.Dialog;
import android.view.View;

public final class CloseDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public CloseDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.isShowing())
            dialog.dismiss();
    }
}

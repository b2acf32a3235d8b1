package dallafen.frisian.istar;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the dialog only when it is showing. A null dialog, or an exception while dismissing,
 * is ignored.
 */
public final class ExoTvSeriesPlayerActivity$CloseDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public ExoTvSeriesPlayerActivity$CloseDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

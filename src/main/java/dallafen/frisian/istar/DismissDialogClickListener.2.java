package dallafen.frisian.istar;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog if it is showing; a null dialog or an exception is tolerated.
 */
public final class DismissDialogClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            if(dialog !=null && dialog.isShowing()){
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

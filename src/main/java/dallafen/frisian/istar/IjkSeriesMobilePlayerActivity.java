package dallafen.frisian.istar;

import android.app.Dialog;
import android.view.View;

import app.handlers.IjkSeriesExitClickListener;

/**
 * Episode player of the phone series detail screen with IJK: the TV box player, whose exit
 * dialog's yes button is IjkSeriesExitClickListener.
 */
public class IjkSeriesMobilePlayerActivity extends IjkTvSeriesPlayerActivity {
    @Override
    public View.OnClickListener exitListener(Dialog dialog) {
        return new IjkSeriesExitClickListener(this, dialog);
    }
}

package dallafen.frisian.istar;

import android.app.Dialog;
import android.view.View;

import app.handlers.VodPlayback;

/**
 * IJK player of phones: the TV-box player, whose error dialog here closes the screen. Started by
 * the detail screen's Play and the M3U movie list (request 99).
 */
public class IjkMoviesMobilePlayerActivity extends IjkBoxPlayerActivity {
    @Override
    public final void showError() {
        final Dialog dialog = VodPlayback.errorDialog(this);
        dialog.findViewById(R.id.vod_error_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }
}

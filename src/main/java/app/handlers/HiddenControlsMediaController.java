package app.handlers;

import android.content.Context;
import android.widget.MediaController;

/**
 * show() hides instead, so the controls never stay visible.
 */
public final class HiddenControlsMediaController extends MediaController {
    @Override
    public void show() {
        this.hide();
    }

    public HiddenControlsMediaController(Context context) {
        // The true argument enables the fast-forward and rewind buttons.
        super(context, true);
    }
}

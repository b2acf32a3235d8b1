package app.handlers;

import android.content.Context;
import android.widget.MediaController;

public final class NoControlsMediaController extends MediaController {
    // Extends {@link MediaController} with no control UI
    public NoControlsMediaController(Context context) {
        super(context, true);
    }

    /**
     * show() hides at once, so the controls never stay visible.
     */
    @Override
    public final void show() {
        hide();
    }
}

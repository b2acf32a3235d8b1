package app.handlers;

import android.content.Context;
import android.widget.MediaController;

public final class FixedMediaController2 extends MediaController {
    // Extends {@link MediaController} with no control UI
    public FixedMediaController2(Context context) {
        super(context, true);
    }

    /**
     * show() hides at once, so no controls ever appear, the same as NoControlsMediaController.
     */
    @Override
    public final void show() {
        hide();
    }
}

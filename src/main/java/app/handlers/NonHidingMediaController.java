/*
 * A MediaController built with fast-forward and rewind buttons whose show() immediately calls
 * hide(), so the panel stays hidden.
 */
package app.handlers;

import android.content.Context;
import android.widget.MediaController;

public final class NonHidingMediaController extends MediaController {

    public NonHidingMediaController(Context context) {
        super(context, true);
    }

    @Override
    public final void show() {
        hide();
    }

}

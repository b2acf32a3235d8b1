/*
 * When the reported visibility shows the status bar or the navigation bar, posts a
 * DelayedNoOpRunnable to this thread's looper two seconds later.
 */
package dallafen.frisian.istar;

import android.os.Handler;
import android.view.View;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 || (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            new Handler().postDelayed(new DelayedNoOpRunnable(), 2*1000);
        }
    }
}

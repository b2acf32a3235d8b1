/*
 * Watches system-bar visibility on the hide-category screen and schedules a delayed task whenever
 * a bar becomes visible.
 */
package dallafen.frisian.istar;

import android.os.Handler;
import android.view.View;

public final class HideMobileCatActivity$SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
        @Override
        public final void onSystemUiVisibilityChange(int visibility) {
            // Either flag being missing is enough to schedule. For example, a value that has only
            // FULLSCREEN set still fails the HIDE_NAVIGATION test.
            if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0
                    || (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {

                // A new Handler is created for each change, using the looper of the thread that
                // delivers the callback.
                Handler handler = new Handler();
                handler.postDelayed(new HideMobileCatActivity$SystemUiVisibilityListener$HideSystemBarsRunnable(), 2000);
            }
        }
    }

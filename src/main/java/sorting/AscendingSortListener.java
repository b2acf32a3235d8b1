package sorting;

import android.widget.CheckBox;

import dallafen.frisian.istar.M3uVod.M3uMoviesMobileActivity;
import dallafen.frisian.istar.M3uVod.M3uVodListActivity;

/** The "stb_sort_ascending" box of the M3U sort dialog: sorts by name A to Z. */
public final class AscendingSortListener extends SortListener {

    public AscendingSortListener(final M3uMoviesMobileActivity activity, CheckBox firstBox, CheckBox secondBox) {
        super(activity, new Runnable() {
            @Override
            public void run() {
                activity.sortItems(true);
            }
        }, "stb_sort_ascending", firstBox, secondBox);
    }

    public AscendingSortListener(final M3uVodListActivity activity, CheckBox firstBox, CheckBox secondBox) {
        super(activity, new Runnable() {
            @Override
            public void run() {
                activity.sortItems(true);
            }
        }, "stb_sort_ascending", firstBox, secondBox);
    }
}

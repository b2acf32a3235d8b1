package sorting;

import android.widget.CheckBox;

import dallafen.frisian.istar.M3uVod.M3uMoviesMobileActivity;
import dallafen.frisian.istar.M3uVod.M3uVodListActivity;

/** The "stb_sort_descending" box of the M3U sort dialog: sorts by name Z to A. */
public final class DescendingSortListener extends SortListener {

    public DescendingSortListener(final M3uMoviesMobileActivity activity, CheckBox firstBox, CheckBox secondBox) {
        super(activity, new Runnable() {
            @Override
            public void run() {
                activity.sortItems(true);
            }
        }, "stb_sort_descending", firstBox, secondBox);
    }

    public DescendingSortListener(final M3uVodListActivity activity, CheckBox firstBox, CheckBox secondBox) {
        super(activity, new Runnable() {
            @Override
            public void run() {
                activity.sortItems(true);
            }
        }, "stb_sort_descending", firstBox, secondBox);
    }
}

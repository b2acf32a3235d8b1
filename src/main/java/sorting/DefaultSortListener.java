package sorting;

import android.widget.CheckBox;

import dallafen.frisian.istar.M3uVod.M3uMoviesMobileActivity;
import dallafen.frisian.istar.M3uVod.M3uVodListActivity;

/** The "stb_sort_default" box of the M3U sort dialog: keeps the loaded order. */
public final class DefaultSortListener extends SortListener {

    public DefaultSortListener(final M3uMoviesMobileActivity activity, CheckBox firstBox, CheckBox secondBox) {
        super(activity, new Runnable() {
            @Override
            public void run() {
                activity.sortItems(true);
            }
        }, "stb_sort_default", firstBox, secondBox);
    }

    public DefaultSortListener(final M3uVodListActivity activity, CheckBox firstBox, CheckBox secondBox) {
        super(activity, new Runnable() {
            @Override
            public void run() {
                activity.sortItems(true);
            }
        }, "stb_sort_default", firstBox, secondBox);
    }
}

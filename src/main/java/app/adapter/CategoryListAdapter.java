package app.adapter;

import android.content.Context;

import java.util.List;

import dallafen.frisian.istar.R;

/**
 * Category names for the ListView of the live screens on phones and tablets (mode 0: Favourites
 * and History first, rows on text_item_live_tv_cat with cat_name) and of the movie and series
 * screens on TV (mode 1: All, Favourites and History first, rows on text_item_vod_cat with label).
 */
public final class CategoryListAdapter extends CategoryAdapter {

    public CategoryListAdapter(Context context, List<String> names, int mode) {
        super(context, names, mode, mode == 1 ? 3 : 2, mode == 1 ? R.layout.text_item_vod_cat : R.layout.text_item_live_tv_cat);
    }
}

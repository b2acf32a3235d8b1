package app.adapter;

import android.content.Context;

import java.util.List;

import dallafen.frisian.istar.R;

/**
 * Category names for the ListView of the live screens on TV (mode 1: Favourites and History
 * first) and of catch-up on TV and tablet (mode 0 and 2: the names only). Rows are
 * text_item_live_tv_cat_tv1, whose text is cat_name.
 */
public final class CategoryListAdapterTv extends CategoryAdapter {

    public CategoryListAdapterTv(Context context, List<String> names, int mode) {
        super(context, names, mode, mode == 1 ? 2 : 0, R.layout.text_item_live_tv_cat_tv1);
    }
}

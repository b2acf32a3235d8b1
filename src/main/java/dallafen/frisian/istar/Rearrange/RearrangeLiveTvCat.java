package dallafen.frisian.istar.Rearrange;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.List;

import app.handlers.AppConstants;
import app.livetv.Category;
import app.livetv.CategoryAdapter;
import app.livetv.CategoryDatabase;
import app.livetv.ItemClickSupport;

/**
 * Category list of the TV-box live screen. A long click on a category starts rearranging with that
 * category picked up. Favourite and History (rows 0 and 1) stay first. The order is kept in
 * CategoryDatabase under tableName() (listposition = row) and read back by applySavedOrder. It is
 * not the table under categoryPrefix that HideCatActivity lists, which must keep hidden categories.
 */
public class RearrangeLiveTvCat extends RearrangeGridView implements ItemClickSupport.ItemLongClickListener {

    public RearrangeLiveTvCat(Context context) {
        super(context);
        pinned = 2;
    }

    public RearrangeLiveTvCat(Context context, AttributeSet attrs) {
        super(context, attrs);
        pinned = 2;
    }

    public RearrangeLiveTvCat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pinned = 2;
    }

    /** CategoryDatabase table of the kept order. */
    public static String tableName() {
        return "liveorder" + AppConstants.categoryPrefix;
    }

    @Override
    public void onItemLongClick(int position) {
        startRearranging();
        pick(position);
    }

    @Override
    protected List items() {
        return getAdapter() instanceof CategoryAdapter ? ((CategoryAdapter) getAdapter()).items : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void saveOrder() {
        List<Category> categories = items();
        if (categories != null) {
            new CategoryDatabase(getContext()).saveCategories(tableName(), categories);
        }
    }

    /**
     * Gives each category the position saved for it (matched by id and name), so sorting with
     * CategoryOrderComparator restores the kept order. Categories not saved keep their position.
     */
    public static void applySavedOrder(Context context, List<Category> categories) {
        HashMap<String, Integer> saved = new HashMap<>();
        for (Category category : new CategoryDatabase(context).loadCategories(tableName())) {
            saved.put(category.catId + "\n" + category.name, category.position);
        }
        for (Category category : categories) {
            Integer position = saved.get(category.catId + "\n" + category.name);
            if (position != null) {
                category.position = position;
            }
        }
    }
}

package app.handlers;

import java.util.Comparator;

import app.livetv.Category;
import dallafen.frisian.istar.HideCatActivity;

/**
 * A shared, stateless comparator that orders categories by ascending position.
 */
public final class CategoryOrderComparator implements Comparator {
    public static final CategoryOrderComparator INSTANCE = new CategoryOrderComparator();

    @Override
    public int compare(Object o1, Object o2) {
        Category first = (Category) o1;
        Category second = (Category) o2;
        int defaultValue = HideCatActivity.DEFAULT_VALUE;
        // For example, positions 2 and 5 give -3, so 2 sorts first.
        return first.position - second.position;
    }
}

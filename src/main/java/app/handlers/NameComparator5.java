/*
 * Raw Comparator that orders SeriesItem objects by name from Z to A, ignoring case.
 */
package app.handlers;

import app.models.SeriesItem;

import java.util.Comparator;

// Orders series items by name in descending order, ignoring case
public final class NameComparator5 implements Comparator {
    @Override
    public final int compare(Object o, Object o2) {
        SeriesItem tvSeriesItem = (SeriesItem) o;
        SeriesItem tvSeriesItem2 = (SeriesItem) o2;
        try {
            if (!(tvSeriesItem.name == null || tvSeriesItem2.name == null)) {
                // Comparing the second name to the first reverses the order, so "b" sorts before
                // "a".
                return tvSeriesItem2.name.compareToIgnoreCase(tvSeriesItem.name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If either name is null, the pair counts as equal.
        return 0;
    }
}

/*
 * Orders SeriesItem objects by rating, highest first, by swapping the operands of
 * compareToIgnoreCase. The ratings are strings, so "8" sorts ahead of "10", and a null on either
 * side returns 0.
 */
package app.handlers;

import java.util.Comparator;

import app.models.SeriesItem;

public final class ReverseTitleComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj2) {
        SeriesItem streamsModel = (SeriesItem) obj;
        SeriesItem streamsModel2 = (SeriesItem) obj2;
        int i = 0;
        try {
            if (!(streamsModel.rating == null || streamsModel2.rating == null)) {
                i = streamsModel2.rating.compareToIgnoreCase(streamsModel.rating);
            }
        } catch (Exception exx) {
            exx.printStackTrace();
        }
        return i;
    }
}
